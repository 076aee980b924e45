// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package app;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import component.MessagingComponent;
import impl.DependencyImpl;
import lock.AppLock;
import service.Dependency;

/** The default app: its lock and its components (the messaging component and its dependency). */
public final class AppRegistry {
    private static AppRegistry instance;

    public final AtomicReference<AppLock> appLock = new AtomicReference<>(new AppLock());
    private final Map<Class<?>, Object> components = new HashMap<>();

    private AppRegistry() {
        components.put(MessagingComponent.class, new MessagingComponent(this));
        components.put(Dependency.class, new DependencyImpl());
    }

    public static synchronized AppRegistry getInstance() {
        if (instance == null) instance = new AppRegistry();
        return instance;
    }

    /** The component registered for type (null when none is). */
    public synchronized <T> T get(Class<T> type) {
        return type.cast(components.get(type));
    }

    /** The default app is never deleted, so this always passes. */
    public void checkNotDeleted() {
    }
}
