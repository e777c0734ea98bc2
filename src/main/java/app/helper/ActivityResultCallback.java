package app.helper;

/**
 * Declares no members of its own and keeps no state.
 */
public class ActivityResultCallback implements g.d.a.b.j.d_2<g.d.a.b.g.g_2> {
}
