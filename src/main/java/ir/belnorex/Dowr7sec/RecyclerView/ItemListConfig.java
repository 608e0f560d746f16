/*
 * Plain holder for one configuration entry. The constructor sets all seven values, and each can be
 * read and replaced through its getter and setter. No method checks or converts its input.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

public class ItemListConfig {

    private String nameSpell;
    private String jokerPlayer;
    private int numberCard;
    private String targetPlayer;
    private String question;
    private String category;
    private int time;

    /**
     * The argument order is not the field order, because time (sixth) comes before category
     * (last). The two int arguments, numberCard third and time sixth, cannot be told apart by
     * type, so swapping them still compiles.
     */
    public ItemListConfig(String nameSpell, String jokerPlayer, int numberCard, String targetPlayer, String question, int time, String category) {
        this.nameSpell = nameSpell;
        this.jokerPlayer = jokerPlayer;
        this.numberCard = numberCard;
        this.targetPlayer = targetPlayer;
        this.question = question;
        this.time = time;
        this.category = category;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public void setNameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    public String getJokerPlayer() {
        return jokerPlayer;
    }

    public void setJokerPlayer(String jokerPlayer) {
        this.jokerPlayer = jokerPlayer;
    }

    public int getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(int numberCard) {
        this.numberCard = numberCard;
    }

    public String getTargetPlayer() {
        return targetPlayer;
    }

    public void setTargetPlayer(String targetPlayer) {
        this.targetPlayer = targetPlayer;
    }
}
