/*
 * Callback receiving the name or names of permissions that blocked enabling a feature.
 */
package unnamed;

public interface PermissionErrorListener {
    
    public void onPermissionError(String permissions);
}
