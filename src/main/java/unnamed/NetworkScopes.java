/*
 * Creates two Scope objects when the class loads and holds one shared ApiComponent.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class NetworkScopes {

  static {
    new Scope("profile");
    new Scope("email");
  }

  public static final ApiComponent defaultInstance = new ApiComponent(0);
}
