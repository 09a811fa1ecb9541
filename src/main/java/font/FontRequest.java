/*
 * Names a font at a downloadable-fonts provider: the provider's content authority, the package of
 * the app that must own it, and the query the provider understands. The identifier joins the
 * three and keys FontLoader's cache.
 */
package font;

public final class FontRequest {
    private final String providerAuthority;
    private final String providerPackage;
    private final String query;
    private final String identifier;

    public FontRequest(String providerAuthority, String providerPackage, String query) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.identifier = providerAuthority + "-" + providerPackage + "-" + query;
    }

    public String getProviderAuthority() {
        return providerAuthority;
    }

    public String getProviderPackage() {
        return providerPackage;
    }

    public String getQuery() {
        return query;
    }

    public String getIdentifier() {
        return identifier;
    }
}
