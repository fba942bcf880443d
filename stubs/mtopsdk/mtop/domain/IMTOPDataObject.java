// Stand-in for the MTOP SDK's marker interface of request and answer data objects (mtopsdk.mtop.domain).
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
