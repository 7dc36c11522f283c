// Stand-in for OkHttp 3's okhttp3.Call under its obfuscated short name; a plain Call subtype.
package okhttp3;

public interface i extends Call {
}
