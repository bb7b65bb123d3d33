// Stand-in for the carrier (free-data card) SDK's conch-push listener type (outside SDK, its shrunk name kept).
package kcsdkint;

public interface lh {
}
