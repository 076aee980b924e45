// Stand-in for the push-messaging (Firebase) internals that bsnl.bsnl_teevra.TeevraApplication reaches
// into under these short names: only the members it uses, written from that caller. Not the library.
package impl;

import service.Dependency;

/** The registered Dependency. */
public final class DependencyImpl implements Dependency {
}
