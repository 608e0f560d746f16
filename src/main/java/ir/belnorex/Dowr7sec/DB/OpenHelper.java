/*
 * Builds the SQLite schema the first time the database file is opened. It creates four fixed
 * tables, then one table of a single shared shape for each name in WORD_TABLES, and then inserts
 * the SEEDS rows. onCreate holds all of the schema and seed data, so a change to a table or to the
 * seed rows reaches only a database that is created after that change.
 */
package ir.belnorex.Dowr7sec.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's database: the players, cards, card commands and groups, and the mission and
 * word tables with a few starting rows.
 */
public class OpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dowr7sec.db";
    private static final int DB_VERSION = 1;

    /**
     * Each name becomes its own table with name, level, help and status columns. The English
     * tables add "_en", and the spelling "movment" is the real table name that the queries use.
     */
    private static final String[] WORD_TABLES = {"voice", "mind", "movment", "joker", "voice_en", "mind_en", "movment_en", "joker_en"};

    /**
     * table, level, name, help
     */
    private static final String[][] SEEDS = {
            {"mind", "1", "سه میوه قرمز نام ببر", "سه نام پشت سر هم"},
            {"mind", "2", "پنج شهر ایران را نام ببر", "بدون تکرار"},
            {"mind", "3", "از ده تا یک برعکس بشمار", "بدون مکث"},
            {"mind", "4", "نام هفت حیوان دریایی را بگو", "بدون تکرار"},
            {"voice", "1", "صدای گربه را در بیاور", "با صدای بلند"},
            {"voice", "2", "مثل گوینده خبر حرف بزن", "یک جمله کامل"},
            {"voice", "3", "یک ترانه کودکانه را بخوان", "یک بند کامل"},
            {"voice", "4", "صدای سه حیوان را پشت سر هم در بیاور", "بدون مکث"},
            {"movment", "1", "سه بار بپر", "روی دو پا"},
            {"movment", "2", "مثل پنگوئن راه برو", "تا آخر اتاق"},
            {"movment", "3", "روی یک پا بایست و دست بزن", "پنج بار"},
            {"movment", "4", "یک رقص کوتاه اجرا کن", "بدون موسیقی"},
            {"joker", "1", "یک جوک بگو", "بدون خندیدن"},
            {"voice_en", "1", "Imitate a cat", "Out loud"},
            {"mind_en", "1", "Name three red fruits", "One after another"},
            {"movment_en", "1", "Jump three times", "On both feet"},
            {"joker_en", "1", "Tell a joke", "Without laughing"},
    };

    public OpenHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when DB_NAME does not exist yet, so an installed
        // database keeps its old rows.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Players are read by matching status against the text "0", which is why this column is
        // TEXT.
        db.execSQL("CREATE TABLE tbl_player (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, status TEXT, card_player TEXT, rank INTEGER, time TEXT)");
        db.execSQL("CREATE TABLE tbl_cart (id INTEGER PRIMARY KEY AUTOINCREMENT, number_cart INTEGER, name_cart TEXT, rank_cart INTEGER)");
        db.execSQL("CREATE TABLE tbl_player_commands (id INTEGER PRIMARY KEY AUTOINCREMENT, player_target TEXT, card_number INTEGER)");
        db.execSQL("CREATE TABLE tbl_group (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, name_color TEXT, time INTEGER, percent TEXT, code_color TEXT, rank INTEGER)");
        for (String table : WORD_TABLES) {
            // The table name is joined into the SQL. It comes only from WORD_TABLES.
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, level INTEGER, help TEXT, status INTEGER)");
        }
        // seed[0] picks the table, so it must be one of WORD_TABLES. Level is put in as a string
        // such as "1", and SQLite's INTEGER affinity stores it as the number 1. Each English table
        // and the Persian joker table get only a level-1 row.
        for (String[] seed : SEEDS) {
            ContentValues values = new ContentValues();
            values.put("level", seed[1]);
            values.put("name", seed[2]);
            values.put("help", seed[3]);
            // Every seeded word starts with status 0.
            values.put("status", 0);
            db.insert(seed[0], null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
