// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package lock;

/** The app's lock object (TeevraApplication takes and releases it once). */
public final class AppLock {
}
