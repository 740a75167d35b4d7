// Stand-in for the OneWay ad SDK (mobi.oneway): how a reward video ended.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED
}
