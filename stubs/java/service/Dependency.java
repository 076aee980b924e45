// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package service;

/** A component the messaging component depends on. */
public interface Dependency {
}
