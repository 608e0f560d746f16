package ir.belnorex.Dowr7sec.RecyclerView;

/**
 * One group row: the group's name and its rank as text.
 */
public class ItemListName {

    private String name;
    private String rank;

    public ItemListName(String name, String rank) {
        this.name = name;
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }
}
