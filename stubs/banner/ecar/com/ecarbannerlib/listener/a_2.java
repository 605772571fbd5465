// Replacement for the banner library's item-click listener (obfuscated name): a(position) gets the
// tapped page's data position.
package banner.ecar.com.ecarbannerlib.listener;

public interface a_2 {
    void a(int position);
}
