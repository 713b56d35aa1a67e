/*
 * Holds a lone LOCAL_DB constant and an Order enum whose getVal strings sort on _ID, ascending or
 * descending.
 */
package dis.ccsi.pro.entrol.datasync.query;

/**
 * local db query
 */
public enum Query {
    LOCAL_DB;

    public enum Order {
        ID_ASC("_ID ASC"),
        ID_DESC("_ID DESC");

        private final String value;

        Order(String order) {
            this.value = order;
        }

        public String getVal() {
            return value;
        }
    }
}
