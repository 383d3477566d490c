/*
 * Read-only holder for the two id lists; it has getters only and no setters.
 */
package tech.a2m2.tank.litepal;

/**
 * The user's favourite and history key ids, each a comma-terminated list such as "12,40,".
 */
public class CollectInfo {

    private String collectId;
    private String keyId;

    public String getCollectId() {
        return collectId;
    }

    public String getKeyId() {
        return keyId;
    }
}
