/*
 * Installs a proxy as MediaSessionManager's service, so each createSession builds a
 * LocalMediaSession. Its single dynamic proxy is both the ISession the session side writes to and
 * the ISessionController that controllers read from. invoke dispatches by method name. Session
 * setters and sendEvent go through publish, which stores the value and notifies every registered
 * controller callback. Controller commands are rewritten into calls on the session callback's on*
 * methods, with the caller's pid and uid inserted. Unhandled calls return a zero-like default from
 * none.
 */
package com.qd.smreader;

import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.media.session.*;
import android.media.session.MediaSessionManager;
import android.os.*;
import android.os.Process;

import org.robolectric.annotation.Implements;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the system's media session service, which Robolectric lacks: a controller's calls reach the session's
 * callback (play(pkg) as onPlay(pkg, pid, uid)), the session's state, metadata and events reach the controllers.
 */
public final class LocalMediaSession implements InvocationHandler {
    /** Replaces Robolectric's stub controller, so MediaController's own code talks to the session. */
    @Implements(MediaController.class)
    public static class PlainMediaController {
    }

    /**
     * The callback passed to createSession; controller commands end up here.
     */
    private final ISessionCallback session;
    /**
     * Copy-on-write, so a callback can register or unregister while publish is iterating.
     */
    private final List<ISessionControllerCallback> controllers = new CopyOnWriteArrayList<>();
    /**
     * Holds the last published value per name, without the set/get prefix (for example
     * "PlaybackState").
     */
    private final Map<String, Object> values = new HashMap<>();
    private final Binder binder = new Binder();
    private final Object proxy = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ISession.class, ISessionController.class}, this);

    private LocalMediaSession(ISessionCallback session) {
        this.session = session;
        // Attaching the proxy makes queryLocalInterface on this binder return it, so a binder
        // turned back into an ISessionController yields the proxy.
        binder.attachInterface((IInterface) proxy, "android.media.session.ISessionController");
    }

    /** Sessions made on this context from now on are local. */
    public static void install(Context context) throws Exception {
        // mService is private, so it is replaced by reflection; only createSession is answered,
        // and other manager calls get none's defaults.
        Field service = MediaSessionManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(context.getSystemService(MediaSessionManager.class), Proxy.newProxyInstance(
                LocalMediaSession.class.getClassLoader(), new Class<?>[]{ISessionManager.class},
                (p, m, args) -> m.getName().equals("createSession")
                        ? new LocalMediaSession((ISessionCallback) args[1]).proxy : none(m)));
    }

    @Override
    public Object invoke(Object p, Method m, Object[] args) throws Exception {
        String name = m.getName();
        if (name.matches("asBinder|getController")) {
            // getController returns the proxy itself, because one object plays both roles.
            return name.equals("asBinder") ? binder : p;
        } else if (name.equals("registerCallback")) {
            controllers.add((ISessionControllerCallback) args[1]);
        } else if (name.equals("unregisterCallback")) {
            controllers.remove(args[0]);
        } else if (name.matches("get(Metadata|PlaybackState|LaunchPendingIntent|Extras|Queue)")) {
            // Strips "get", so getPlaybackState reads the "PlaybackState" entry; it is null until
            // something is set.
            return values.get(name.substring(3));
        } else if (name.equals("getBinderForSetQueue")) {
            return new ParcelableListBinder<>(MediaSession.QueueItem.class, q -> publish("Queue", new ParceledListSlice<>(q)));
        } else if (name.equals("sendEvent")) {
            // Publishes the whole args array, so values keeps args[0] under "Event" and onEvent
            // receives every argument.
            publish("Event", args);
        } else if (m.getDeclaringClass() == ISession.class && name.startsWith("set")) {
            // For example, setPlaybackState(state) stores state as "PlaybackState" and calls each
            // controller's onPlaybackStateChanged.
            publish(name.substring(3), args[0]);
        } else if (m.getDeclaringClass() == ISessionController.class && args != null) {
            // Trace for play(pkg): args [pkg] becomes [pkg, pid, uid], matching onPlay; any later
            // arguments shift right by two.
            Object[] callArgs = new Object[args.length + 2];
            callArgs[0] = args[0];
            callArgs[1] = Process.myPid();
            callArgs[2] = Process.myUid();
            System.arraycopy(args, 1, callArgs, 3, args.length - 1);
            // Drops a leading "send", so sendCommand maps to onCommand, while play maps to onPlay.
            String action = name.replaceFirst("^send", "");
            call(ISessionCallback.class, session, "on" + action.substring(0, 1).toUpperCase() + action.substring(1), callArgs);
        }
        return none(m);
    }

    /** Keeps the value for the controllers' getters and hands it, or the event, to their callbacks. */
    private void publish(String value, Object... args) {
        values.put(value, args[0]);
        for (ISessionControllerCallback c : controllers) {
            try {
                // Event is the only value whose callback is not named on<Value>Changed.
                call(ISessionControllerCallback.class, c, value.equals("Event") ? "onEvent" : "on" + value + "Changed", args);
            } catch (Exception e) {
                // A failing controller callback throws out of publish, and the controllers after
                // it are not notified.
                throw new IllegalStateException(e);
            }
        }
    }

    private static void call(Class<?> type, Object target, String name, Object[] args) throws Exception {
        for (Method m : type.getMethods()) {
            // Matches by name and parameter count only. Every overload that fits is invoked, and
            // if none fits the call is dropped.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.invoke(target, args);
            }
        }
    }

    private static Object none(Method m) {
        Class<?> type = m.getReturnType();
        // Primitive return types need a boxed zero, because a proxy returning null for them
        // throws.
        return type == IBinder.class ? new Binder() : type == boolean.class ? (Object) false
                : type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : null;
    }
}
