/*
 * Public value type for client details: builder() returns the concrete builder, callers set a
 * client type and Android client info, then call build(), and both values may be left null.
 */
package clientinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ClientInfo {

  /**
   * Client types that can exist.
   */
  public enum ClientType {
    /**
     * Each constant carries a fixed integer code given to the constructor, 0 for UNKNOWN and 23
     * for ANDROID_FIREBASE.
     */
    UNKNOWN(0),

    ANDROID_FIREBASE(23);

    private final int code;

    ClientType(int code) {
      this.code = code;
    }
  }

  public static @NonNull ClientInfo.ClientInfoBuilder builder() {
    return new AutoValueClientInfo.AutoValueClientInfoBuilder();    
  }

  /** Type of client. */
  public abstract @Nullable ClientInfo.ClientType getClientType();

  /** Android client info. */
  public abstract @Nullable AndroidClientInfo getAndroidClientInfo();

  /**
   * Builder for {@link ClientInfo}.
   */
  @AutoValue.Builder
  public abstract static class ClientInfoBuilder {

    @NonNull
    public abstract ClientInfo build();

    @NonNull
    public abstract ClientInfo.ClientInfoBuilder setAndroidClientInfo(@Nullable AndroidClientInfo value);

    @NonNull
    public abstract ClientInfo.ClientInfoBuilder setClientType(@Nullable ClientInfo.ClientType value);

  }

}
