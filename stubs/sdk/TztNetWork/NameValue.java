// Stand-in for the TZT network library (not served by any registry): requests of named fields to the broker server over HTTP.
package TztNetWork;

/** Stand-in for the TZT network library (not served by any registry): one named field of a request or an answer. */
public class NameValue {
    public String Name;
    public byte[] Value;

    public NameValue(String name, byte[] value) {
        Name = name;
        Value = value;
    }
}
