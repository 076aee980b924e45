/* Stand-in server (stubs/server): the endpoints of one area of the app. */
package stubs.server;

final class SettingsApi {
    private SettingsApi() {}

    static void register(StandInServer server) {
    }
}
