/* Stand-in server (stubs/server): the endpoints of one area of the app. */
package stubs.server;

final class ReportsApi {
    private ReportsApi() {}

    static void register(StandInServer server) {
    }
}
