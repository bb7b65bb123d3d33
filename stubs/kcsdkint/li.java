// Stand-in for the carrier (free-data card) SDK's shark-request callback type (outside SDK, its shrunk name kept).
package kcsdkint;

public interface li {
}
