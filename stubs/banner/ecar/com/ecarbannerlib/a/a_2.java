// Replacement for the banner library's page-holder creator (obfuscated name): a() makes a new
// BannerHolder for one page.
package banner.ecar.com.ecarbannerlib.a;

public interface a_2 {
    Object a();
}
