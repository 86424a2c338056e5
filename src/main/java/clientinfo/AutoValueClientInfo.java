/*
 * Immutable value holder for an optional client type and optional Android client info, created
 * only through the nested builder that ClientInfo.builder() returns. The builder holds both values
 * until build() passes them to the private constructor. Equality, hashing and toString then work
 * off those two final fields, and either field may be null.
 */
package clientinfo;

import androidx.annotation.Nullable;

final class AutoValueClientInfo extends ClientInfo {

  private final ClientInfo.ClientType clientType;

  private final AndroidClientInfo androidClientInfo;

  @Override
  @Nullable
  public AndroidClientInfo getAndroidClientInfo() {
    return androidClientInfo;
  }

  @Override
  @Nullable
  public ClientInfo.ClientType getClientType() {
    return clientType;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any ClientInfo through its getters, not just this class, and treats two
    // null fields as equal; the instanceof check also makes a null argument return false.
    if (o instanceof ClientInfo) {
      ClientInfo that = (ClientInfo) o;
      return (this.clientType == null ? that.getClientType() == null : this.clientType.equals(that.getClientType()))
           && (this.androidClientInfo == null ? that.getAndroidClientInfo() == null : this.androidClientInfo.equals(that.getAndroidClientInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash, using 0
    // for null, so objects that are equal under equals() get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (clientType == null) ? 0 : clientType.hashCode();
    h$ *= 1000003;
    h$ ^= (androidClientInfo == null) ? 0 : androidClientInfo.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ClientInfo{"
        + "clientType=" + clientType + ", "
        + "androidClientInfo=" + androidClientInfo
        + "}";
  }

  private AutoValueClientInfo(
      @Nullable ClientInfo.ClientType clientType,
      @Nullable AndroidClientInfo androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  static final class AutoValueClientInfoBuilder extends ClientInfo.ClientInfoBuilder {
    private ClientInfo.ClientType clientType;
    private AndroidClientInfo androidClientInfo;
    /**
     * Each call makes a new object from the current setter values; fields never set stay null, and
     * the builder can be called again.
     */
    @Override
    public ClientInfo build() {
      return new AutoValueClientInfo(
          this.clientType,
          this.androidClientInfo);
    }
    @Override
    public ClientInfo.ClientInfoBuilder setAndroidClientInfo(@Nullable AndroidClientInfo androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
      return this;
    }
    @Override
    public ClientInfo.ClientInfoBuilder setClientType(@Nullable ClientInfo.ClientType clientType) {
      this.clientType = clientType;
      return this;
    }
  }

}
