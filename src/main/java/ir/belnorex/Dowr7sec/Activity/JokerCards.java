/*
 * Maps numbered joker cards to labels and ranks, removes a used card from a player's card string,
 * adjusts game time, and draws a random word from database tables. Each instance fills its own
 * label map. The database manager is a static field that every construction replaces, and both the
 * static time method and the private word drawing use it. Word drawing opens the database, takes
 * one candidate per enabled category, picks one at random, marks it used and closes the database.
 */
package ir.belnorex.Dowr7sec.Activity;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListWord;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JokerCards {
    /**
     * Card numbers fall into four blocks, 1–10, 26–35, 51–60 and 101–103, which getRankForNumber
     * turns into ranks 3, 5, 7 and 10.
     */
    public final static int change_question = 1, change_category = 2, change_loop = 3, referee = 4, questions_all = 5, Help = 6, asking_questions = 7, lower_levels = 8, higher_levels = 9, inspectors = 10, word_ban_2 = 26, voice_imitation = 27
            , truth_or_dare = 28, Penalty_card = 29, mirror_cards = 30, positive_time = 31, negative_time = 32, sheriff = 33, king = 34, doctor = 35, forced_to_joke = 51, Pass_level = 52, create_hazb = 53, spells_hazb = 54, chain_questions = 55
            , repeat_word = 56, steal_points = 57, word_ban_3 = 58, investigator = 59, team_building = 60, darogh = 101, angel = 102, leader = 103;


    public final static String change_question_label="تغییر سوال";
    private static String TAG="JokerCards_log";
    private Map<Integer, String> dataMap;
    private int randomIndex = -1;
    private Context context;
    /**
     * Because the field is static, DoingNegativeTime throws a null pointer exception if no
     * JokerCards has been constructed yet.
     */
    private static DBManager db;

    public JokerCards(Context context) {
        dataMap = new HashMap<>();
        db=new DBManager(context);
        this.context=context;

        dataMap.put(change_question, change_question_label);
        dataMap.put(change_category, "تغییر دسته");
        dataMap.put(change_loop, "تغییر دور");
        dataMap.put(referee, "داور بازی");
        dataMap.put(questions_all, "یک سوال از همه");
        dataMap.put(Help, "درخواست کمک");
        dataMap.put(asking_questions, "سوال پرسیدن");
        dataMap.put(lower_levels, "سوال آسان تر");
        dataMap.put(higher_levels, "سوال سخت تر");
        dataMap.put(inspectors, "دیدن دو کارت بازیکنان");
        dataMap.put(word_ban_2, "ممنوعیت کلمه 2");
        dataMap.put(voice_imitation, "تقلید صدا");
        dataMap.put(truth_or_dare, "جرعت یا حقیقت");
        dataMap.put(Penalty_card, "کارت جریمه");
        dataMap.put(mirror_cards, "کارت آینه");
        dataMap.put(positive_time, "2 ثانیه مثبت");
        dataMap.put(negative_time, "2 ثانیه منفی");
        dataMap.put(sheriff, "تعویض کارت دو نفر");
        dataMap.put(king, "هدیه 3 امتیازی به یکی");
        dataMap.put(doctor, "خنثی کردن کارت");
        dataMap.put(forced_to_joke, "مجبور به جوک گفتن");
        dataMap.put(Pass_level, "جواز گذر از مرحله");
        dataMap.put(create_hazb, "ساختن تیم بایکی");
        dataMap.put(spells_hazb, "طلسم تیم ها");
        dataMap.put(chain_questions, "سوال زنجیره\u200cای");
        dataMap.put(repeat_word, "تکرار کلمه");
        dataMap.put(steal_points, "دزدیدن امتیاز");
        dataMap.put(word_ban_3, "ممنوعیت کلمه 3");
        dataMap.put(investigator, "دیدن همه کارتها");
        dataMap.put(team_building, "تیم سازی");
        dataMap.put(darogh, "گرفتن کارت");
        dataMap.put(angel, "خنثی کردن کارت جوکر");
        dataMap.put(leader, "اضافه کردن یک سطح");
    }

    /**
     * Returns null for any number without a label, such as 11 or 100.
     */
    public String getTextForNumber(int number) {
        return dataMap.get(number);
    }

    /**
     * Ranks go by number range, not by map membership, so an unlabeled 20 still gets 3. Examples:
     * sheriff (33) gives 5 and darogh (101) gives 10, while 0, negatives and 76 to 100 give -1.
     */
    public int getRankForNumber(int number) {
        if (number >= 1 && number <= 25) {
            return 3;
        } else if (number >= 26 && number <= 50) {
            return 5;
        } else if (number >= 51 && number <= 75) {
            return 7;
        }
        else if (number >100){
            return 10;
        }
        return -1; // مقداری نامعتبر در صورت خارج شدن از محدوده
    }

    // در صورتی که بخواهید مقادیر جدیدی به دایرکتی اضافه کنید
    public void addData(int number, String text) {
        // Replaces the label if the number is already mapped. The change affects only this
        // instance's map.
        dataMap.put(number, text);
    }
    // هنگام استفاده از کارت جادویی
    public static void ApplySpellsCardsToPlayer(String joker_player,int number_card,String target_player){
    }

    // هنگام خراب کاری با کارت جادویی
    public static void DeleteSpellsCard(String target_player,int number_card){
    }

    // انجام کارت جادویی
    public static void DoingSpellsCardsToPlayer(String joker_player,int number_card,String target_player){
    }

    // اتمام کارت جادویی
    public static void DestroySpellsCards(String joker_player,int number_card,String target_player){
    }

    public static List<Integer> getAllInfoPlayer(){
        return new ArrayList<>();
    }
    /**
     * player_id is a list index, and an out-of-range index throws. The card string is a ",
     * "-separated list of card numbers, and only the first match is removed. Example: "3, 26, 3"
     * with numberCard 3 becomes "26, 3" and the method returns true. A non-integer entry makes
     * parseInt throw.
     */
    public static boolean UseMyJokerCard(List<ItemListDowr> itemListDowrs,int player_id,int numberCard){
        ItemListDowr Player=itemListDowrs.get(player_id);
        String item=Player.getPlayerCard();
        if (item == null || item.equals("")) {
                return false;
        }
        String[] cards = item.split(", ");
        for (int i = 0; i < cards.length; i++) {
            if(Integer.parseInt(cards[i])==numberCard){
                List<String> cardList = new ArrayList<>(Arrays.asList(cards));
                // remove(Object) drops the first equal string, which is the entry at i because the
                // loop stops at the first match.
                cardList.remove(cards[i]);
                Player.setPlayerCard(String.join(", ", cardList));
                return true;
            }
        }
        return false;
    }
    // استفاده از کارت جوکر جامع هنر
    public static void UseMyJokerCard22(List<ItemListDowr> itemListDowrs, int player_id, int number_card){
    }
    // سوال پرسیدن
    public static void asking_questions(String joker_player,int number_card,String target_player){
    }
    //زمان به آن کارت
    public static int DoingPositiveTime(int joker_player, int joker_card, int game_time, int add_value, int target_player) {
        // Example: game_time 30 with add_value 2 gives 32.
        return game_time + add_value;
    }

    public static int DoingNegativeTime(int joker_player, int joker_card, int game_time, int remov_value, int target_player) {
        // Opens and closes the database around the card lookup. The result is game_time minus
        // remov_value, e.g. 30 minus 2 gives 28.
        db.open();
        db.getNameFromNumberCard(joker_card);
        db.close();

        return game_time - remov_value;
    }

    private String getWord(Context context) {
        Log.d(TAG,"getWord");
        // Reset so that a failed draw leaves -1 rather than the previous index.
        randomIndex = -1;
        String nameget = null;
        try {
            String language;
            // A stored language wins; with none stored, the device language is used. Only "en"
            // selects the English tables.
            if (SSSP.getInstance(context).getString("language", null) == null) {
                language = Locale.getDefault().getLanguage();
            }
            else {
                language = SSSP.getInstance(context).getString("language",
                        Locale.getDefault().getLanguage());
            }
            if (language.equals("en")) {
                nameget = getDB("voice_en", "mind_en", "movment_en", "joker_en", "movment_en",context);
            }
            else {
                nameget = getDB("voice", "mind", "movment", "joker", "movment",context);
            }
            Log.d(TAG,"nameget: "+nameget);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameget;
    }

    /**
     * Each enabled category flag (true when unset) adds one random name from its table, so words
     * holds zero to five candidates.
     */
    private String getDB(String voice,String mind,String movement,String joker,String every,Context context) {
        Log.d(TAG,"getDB: ");
        db.open();
        ArrayList<ItemListWord> words=new ArrayList<>();
        if(SSSP.getInstance(context).getBoolean("voice",true)){
            String nameVoice= getCursor2(voice,"name","help");
            words.add(new ItemListWord(voice," ",nameVoice,""));
        }
        if(SSSP.getInstance(context).getBoolean("mind",true)){
            String nameMind= getCursor2(mind,"name","help");
            words.add(new ItemListWord(mind," ", nameMind,""));
        }
        if(SSSP.getInstance(context).getBoolean("movement",true)){
            String nameMovement= getCursor2(movement,"name","help");
            words.add(new ItemListWord(movement," ", nameMovement,""));
        }
        if(SSSP.getInstance(context).getBoolean("joker",true)){
            String nameJoker= getCursor2(joker,"name","help");
            words.add(new ItemListWord(joker," ", nameJoker,""));
        }
        if(SSSP.getInstance(context).getBoolean("ss_every",true)){
            String name_every= getCursor2(every,"name","help");
            words.add(new ItemListWord(every," ", name_every,""));
        }

        // Gives an index from 0 to size minus 1; e.g. three candidates and a random value of 0.7
        // give index 2. With all flags off, the list is empty and get throws.
        randomIndex = (int) (Math.random() * words.size());

        String name;
        ItemListWord holder= words.get(randomIndex);
        // A null or empty name, as getCursor2 returns for a table with no rows, sets empty_word
        // and takes the replacement from the every table through getRandomRepeat.
        if (holder.getName()== null || holder.getName()== ""){
            SSSP.getInstance(context).putBoolean("empty_word",true);
            name= getCursor(every,"name" ,"help");
            Log.d(TAG,"repeat null: "+name);
        }
        else {
            name=holder.getName();
            Log.d(TAG,"name: "+name);
        }
        // update item back to repeat
        try {
            // Marks holder's table and name with "1". In the fallback case, this is the empty
            // drawn entry, not the returned name. Failures are logged so that the database still
            // gets closed.
            db.UpdateItemUse(holder.getTable(),holder.getName(),"1");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        db.close();

        return name;
    }
    /**
     * Returns the name column of the first row of getRandomRepeat's cursor, or an empty string
     * when it has no rows. The cursor is closed either way.
     */
    private String getCursor(String table,String name,String help){
        Cursor cursor = db.getRandomRepeat(table);
        String nameCol = "";

        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            nameCol = cursor.getString(cursor.getColumnIndex(name));
        }
        cursor.close();
        return nameCol;
    }
    /**
     * Same as getCursor but reads from getRowRandom.
     */
    private String getCursor2(String table,String name,String help){
        Cursor cursor = db.getRowRandom(table);
        String nameCol = "";

        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            nameCol = cursor.getString(cursor.getColumnIndex(name));
        }
        cursor.close();
        return nameCol;
    }
}
