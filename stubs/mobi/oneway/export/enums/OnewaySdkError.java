// Stand-in for the OneWay ad SDK (mobi.oneway): the kind of an error.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    NO_FILL
}
