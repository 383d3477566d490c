/*
 * Immutable description of a tab: the fragment class the tab host creates and the string resource
 * id of its title, not the title text itself.
 */
package tech.a2m2.tank.javabean;

/**
 * One tab of a FragmentTabHost: the fragment class it shows and its title string resource.
 */
public class Tab {
    private Class<?> fragment;
    private int title;

    public Tab(Class<?> fragment, int title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }
}
