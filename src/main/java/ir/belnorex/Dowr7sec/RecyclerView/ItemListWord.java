package ir.belnorex.Dowr7sec.RecyclerView;

/**
 * One drawn word and the table it came from, so the word can be marked as used there.
 */
public class ItemListWord {

    private String table;
    private String name;

    public ItemListWord(String table, String help, String name, String level) {
        this.table = table;
        this.name = name;
    }

    public String getTable() {
        return table;
    }

    public String getName() {
        return name;
    }
}
