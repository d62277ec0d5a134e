// Stand-in for the signed-in user: there is no sign-in service here, the player is a fixed offline
// name.
package net.minecraft.client;

/**
 * Holds only a name, unlike Minecraft's User.
 */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
