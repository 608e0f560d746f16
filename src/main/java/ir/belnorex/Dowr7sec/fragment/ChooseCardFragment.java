package ir.belnorex.Dowr7sec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ir.belnorex.Dowr7sec.Activity.JokerCards;
import ir.belnorex.Dowr7sec.ActivityControlPanel;
import ir.belnorex.Dowr7sec.DB.DBManager;
import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.RecyclerView.ItemListDowr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Dialog that offers joker cards by tier for one player. Picking a card deducts its rank cost from
 * the player's joker rank and appends the card number to their card string.
 */
public class ChooseCardFragment extends DialogFragment {

    private String TAG = "ChooseCardFragment_log";
    private ActivityControlPanel activity;
    private DBManager db;
    private JokerCards jokercard;
    private int player_id = 0, up_cart = 0;
    private List<ItemListDowr> itemListDowrs = new ArrayList<>();
    private int members_count = 0;
    ArrayList<String> items = new ArrayList<>();
    private TextView title;
    private View button_send;
    private ListView listView;
    private ItemListDowr player;

    /**
     * The system recreates a showing dialog with this after a rotation or a restore. The game it
     * was opened for is gone with the old screen, so it closes.
     */
    public ChooseCardFragment() {
    }

    public ChooseCardFragment(ActivityControlPanel activity, int player_id, int up_cart, List<ItemListDowr> itemListDowrs) {
        this.activity = activity;
        this.player_id = player_id;
        this.up_cart = up_cart;
        this.itemListDowrs = itemListDowrs;
        db = new DBManager(activity);
        jokercard = new JokerCards(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        listView = view.findViewById(R.id.listView);
        title = view.findViewById(R.id.title);
        button_send = view.findViewById(R.id.button_send);

        title.setText(R.string.choose_card);

        player = itemListDowrs.get(player_id);
        // Adds up_cart to the stored rank every time the view is created, so recreating the view
        // adds it again. The tiers below are chosen from this raised value.
        player.setRankjoker(player.getRankjoker() + up_cart);

        getCardsByRank();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.row_list_text, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = ((TextView) view).getText().toString();

                try {
                    // شکستن رشته بر اساس الگوی "عدد-" برای گرفتن بخش عددی
                    String[] parts = selectedItem.split("-\\s*");
                    // Header rows contain no hyphen and split into one part, so they reach the
                    // toast below instead of buying a card. Card rows look like "53- <text>", so
                    // parts[0] is the number even if the text holds more hyphens.
                    if (parts.length >= 2) {
                        try {
                            // تبدیل بخش عددی به int
                            int cardNumber = Integer.parseInt(parts[0]);

                            // فراخوانی متد getRankForNumber
                            int rank = jokercard.getRankForNumber(cardNumber);
                            // The cost comes from JokerCards for this card number, not from the
                            // tier header the row was listed under.
                            player.setRankjoker(player.getRankjoker() - rank);
                            String cart = player.getPlayerCard();
                            // Card numbers are joined with ", ", the separator CardPlayerFragment
                            // and InvestigatorFragment split on. The empty check keeps the string
                            // from starting with a separator. Example: "" plus 53 gives "53", then
                            // adding 27 gives "53, 27".
                            if (cart.equals("")) {
                                player.setPlayerCard("" + cardNumber);
                            } else {
                                player.setPlayerCard(cart + ", " + cardNumber);
                            }

                            dismiss();

                        } catch (NumberFormatException e) {
                            // بخش عددی معتبری برای تبدیل وجود ندارد
                        }
                    } else {
                        // رشته ورودی فاقد بخش عددی مورد انتظار است
                        Toast.makeText(activity, "نام آیتم معتبر نیست.", Toast.LENGTH_SHORT).show();
                    }
                } catch (RuntimeException e) {
                    // Any other RuntimeException from the lookups is logged, and the dialog stays
                    // open.
                    Log.e("MyApp", "خطایی رخ داده است: " + e.getMessage());
                }


            }
        });

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dismiss();

            }
        });


        return view;
    }


    /**
     * Tiers add up and are listed highest first. A rank of 10 or more shows all four sections, 7
     * to 9 shows the 7, 5 and 3 sections, and below 3 the list is empty. Each call appends to
     * items without clearing it.
     */
    private void getCardsByRank() {
        if (player.getRankjoker() >= 10) {
            items.add("*** 10 امتیازی *** ");
            // The 10-point tier always offers the same three fixed cards, 101 to 103.
            items.add(JokerCards.darogh + "- " + jokercard.getTextForNumber(JokerCards.darogh));
            items.add(JokerCards.angel + "- " + jokercard.getTextForNumber(JokerCards.angel));
            items.add(JokerCards.leader + "- " + jokercard.getTextForNumber(JokerCards.leader));
        }

        if (player.getRankjoker() >= 7) {
            // Draws three distinct numbers out of the ten in 51..60. The loop ends only because
            // the range holds more values than the count, so a count above 10 would never finish.
            int countOfRandomNumbers = 3; // تعداد اعداد رندم مورد نیاز
            // مجموعه‌ای برای جمع‌آوری اعداد رندم
            Set<Integer> randomNumbers_7 = new HashSet<>();
            items.add("*** 7 امتیازی ***");
            // استفاده از کلاس Random
            Random random7 = new Random();

            // تولید اعداد رندم تا زمانی که تعداد مجموعه به تعداد مورد نظر برسد
            while (randomNumbers_7.size() < countOfRandomNumbers) {
                // تولید یک عدد رندم جدید در محدوده 51 تا 60
                int randomNumber = random7.nextInt(10) + 51;

                // اضافه کردن عدد به مجموعه به شرطی که در مجموعه نباشد
                if (!randomNumbers_7.contains(randomNumber)) {
                    randomNumbers_7.add(randomNumber);

                    items.add(randomNumber + "- " + jokercard.getTextForNumber(randomNumber)); // اضافه کردن اعداد رندم به آرایه
                }
            }
        }

        if (player.getRankjoker() >= 5) {
            // Same draw as above, over 26..35.
            int countOfRandomNumbers = 3; // تعداد اعداد رندم مورد نیاز
            // مجموعه‌ای برای جمع‌آوری اعداد رندم
            Set<Integer> randomNumbers_5 = new HashSet<>();
            items.add("*** 5 امتیازی ***");
            // استفاده از کلاس Random
            Random random5 = new Random();

            // تولید اعداد رندم تا زمانی که تعداد مجموعه به تعداد مورد نظر برسد
            while (randomNumbers_5.size() < countOfRandomNumbers) {
                // تولید یک عدد رندم جدید در محدوده 26 تا 35
                int randomNumber = random5.nextInt(10) + 26;

                // اضافه کردن عدد به مجموعه به شرطی که در مجموعه نباشد
                if (!randomNumbers_5.contains(randomNumber)) {
                    randomNumbers_5.add(randomNumber);
                    items.add(randomNumber + "- " + jokercard.getTextForNumber(randomNumber)); // اضافه کردن اعداد رندم به آرایه
                }
            }
        }

        if (player.getRankjoker() >= 3) {
            // Same draw again. nextInt(10) yields 0..9, so the +1 shifts it to 1..10.
            int countOfRandomNumbers = 3; // تعداد اعداد رندم مورد نیاز
            // مجموعه‌ای برای جمع‌آوری اعداد رندم
            Set<Integer> randomNumbers_3 = new HashSet<>();
            items.add("*** 3 امتیازی ***");
            // استفاده از کلاس Random
            Random random3 = new Random();

            // تولید اعداد رندم تا زمانی که تعداد مجموعه به تعداد مورد نظر برسد
            while (randomNumbers_3.size() < countOfRandomNumbers) {
                // تولید یک عدد رندم جدید در محدوده 1 تا 10
                int randomNumber = random3.nextInt(10) + 1;

                // اضافه کردن عدد به مجموعه به شرطی که در مجموعه نباشد
                if (!randomNumbers_3.contains(randomNumber)) {
                    randomNumbers_3.add(randomNumber);
                    items.add(randomNumber + "- " + jokercard.getTextForNumber(randomNumber)); // اضافه کردن اعداد رندم به آرایه
                }
            }
        }

    }


}
