// Stand-in for the maker's ads library (caldano.com.adslibrary.AdNetwork), which is not served here.
package caldano.com.adslibrary;

public enum AdNetwork {
    FACEBOOK
}
