// Stand-in for android.arch.lifecycle.MutableLiveData (lifecycle 1.1.1) under its obfuscated short
// name: a plain subtype.
package android.arch.lifecycle;

public class p<T> extends MutableLiveData<T> {
}
