package app.settings;

/**
 * A settings screen shown in the drawer's content area: gives the toolbar its title and tells the
 * coordinator how it handles back (Capabilities).
 */
public interface ContentLayoutProvider extends TitledFragment, Capabilities {
}
