// Stand-in for the carrier (free-data card) SDK's request/response message base (outside SDK, its shrunk name kept).
package kingcardsdk.common.wup;

public abstract class bi {
}
