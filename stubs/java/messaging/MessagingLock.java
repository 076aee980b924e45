// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package messaging;

/** Type of FirebaseMessaging.k (a lock object; TeevraApplication only reads it). */
public final class MessagingLock {
}
