/*
 * Holds one player's row data. The constructor sets every field, and each field is exposed through
 * a getter and setter without checks. AdapterNameGamePro reads the name, card and spellCards of
 * each entry, and AdapterWarning reads only the name.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

public class ItemListDowr {

    private int playerId;
    private String playerStatus;
    private String playerName;
    private int playerRank;
    /**
     * In AdapterNameGamePro, the card is the key passed to getTimerGroup and the value reported to
     * finishGame when the countdown ends.
     */
    private String playerCard;
    /**
     * AdapterNameGamePro parses this with Color.parseColor to tint the selected row and its
     * progress bar, so it must be a color string that method accepts.
     */
    private String spellCards;
    private int rankjoker;

    public ItemListDowr(int playerId, String playerStatus, String playerName,int playerRank, String playerCard, String spellCards, int rankjoker) {
        this.playerId = playerId;
        this.playerStatus = playerStatus;
        this.playerName = playerName;
        this.playerRank = playerRank;
        this.playerCard = playerCard;
        this.spellCards = spellCards;
        this.rankjoker = rankjoker;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(String playerStatus) {
        this.playerStatus = playerStatus;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getPlayerRank() {
        return playerRank;
    }

    public void setPlayerRank(int playerRank) {
        this.playerRank = playerRank;
    }

    public int getRankjoker() {
        return rankjoker;
    }

    public void setRankjoker(int rankjoker) {
        this.rankjoker = rankjoker;
    }

    public String getPlayerCard() {
        return playerCard;
    }

    public void setPlayerCard(String playerCard) {
        this.playerCard = playerCard;
    }

    public String getSpellCards() {
        return spellCards;
    }

    public void setSpellCards(String spellCards) {
        this.spellCards = spellCards;
    }
}
