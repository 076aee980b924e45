// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package component;

import app.AppRegistry;
import service.Dependency;

/** The messaging component of an app: its app and the dependency looked up for it. */
public final class MessagingComponent {
    public AppRegistry app;
    public Dependency dependency;

    public MessagingComponent(AppRegistry app) {
        this.app = app;
    }
}
