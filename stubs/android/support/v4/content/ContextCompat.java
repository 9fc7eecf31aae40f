// Stand-in for the old support library's ContextCompat, which the rating dialog package calls:
// it hands on to androidx's ContextCompat, as the support library cannot live beside androidx.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
