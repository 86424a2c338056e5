package events;

/**
 * The torch was lost or could not be switched, for example because another app holds the camera.
 */
public class ErrorEvent extends RuntimeException {
}
