/*
 * Help page of example phrases: a grid of five categories with a list of example cards for the
 * chosen one below it. initParams builds two parallel lists, skillList for the grid and
 * skillContentsList for the cards, whose entries must stay in the same order because one index
 * picks both. currentIndex is shared state: SkillAdapter reads it to draw the selected cell, and
 * selectSkill changes it, swaps skillContentList and refreshes both adapters. initParams runs
 * before the adapters are attached because both read the lists it fills.
 */
package com.melronia.carbot.mainpage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.databinding.FragmentSkillBinding;
import com.melronia.carbot.databinding.LayoutSkillsContentItemBinding;
import com.melronia.carbot.databinding.LayoutSkillsItemBinding;
import com.melronia.carbot.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SkillFragment extends Fragment {

    private static final String TAG = "SkillFragment";
    /**
     * Set in onCreateView; selectSkill uses it to reach the recycler.
     */
    private FragmentSkillBinding binding;

    private SkillAdapter mSkillAdapter;
    private SkillContentAdapter mSkillContentAdapter;
    /**
     * Grid entries in display order; index i must match index i of skillContentsList.
     */
    private List<Skill> skillList;
    /**
     * One card list per category, added in the same order as skillList.
     */
    private List<List<SkillContent>> skillContentsList;
    /**
     * The card list currently shown; it is always one of the lists inside skillContentsList, not a
     * copy.
     */
    private List<SkillContent> skillContentList;

    /**
     * Index of the selected category, starting at 0; it drives both the highlighted grid cell and
     * which card list is shown.
     */
    private int currentIndex;

    public static SkillFragment newInstance() {
        // Arguments are an empty Bundle; nothing in this class reads them.
        SkillFragment fragment = new SkillFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSkillBinding.inflate(inflater, container, false);

        // Must come before the adapters are created, since the grid and list ask for counts as
        // soon as their adapters are set.
        initParams();

        mSkillAdapter = new SkillAdapter();
        binding.grid.setAdapter(mSkillAdapter);
        // The grid position is used directly as the index into skillList and skillContentsList.
        binding.grid.setOnItemClickListener((parent, view, position, id) -> selectSkill(position));

        mSkillContentAdapter = new SkillContentAdapter();
        // Vertical linear layout, one card per row.
        binding.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recycler.setAdapter(mSkillContentAdapter);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    /**
     * Builds all the data in memory each time the view is created; afterwards selectSkill only
     * switches between these lists.
     */
    private void initParams() {
        skillList = new ArrayList<>();
        skillContentsList = new ArrayList<>();
        skillContentList = new ArrayList<>();

        // Each Skill takes the normal icon, the larger icon used when selected, and the label.
        Skill skillNav = new Skill(R.drawable.sk_nav_icon,R.drawable.sk_nav_icon_b,"导航");
        skillList.add(skillNav);

        Skill skillWx = new Skill(R.drawable.sk_wechat_icon,R.drawable.sk_wechat_icon_b,"微信");
        skillList.add(skillWx);

        Skill skillMusic = new Skill(R.drawable.sk_music_icon,R.drawable.sk_music_icon_b,"音乐");
        skillList.add(skillMusic);

        Skill skillFm = new Skill(R.drawable.sk_fm_icon,R.drawable.sk_fm_icon_b,"有声");
        skillList.add(skillFm);

        Skill skillOther = new Skill(R.drawable.sk_other_icon,R.drawable.sk_other_icon_b,"其他");
        skillList.add(skillOther);


        // One list per category; once filled they hold 5, 3, 6, 5 and 5 cards for the first to
        // fifth grid entries.
        List<SkillContent> skillContentNavList = new ArrayList<>();
        List<SkillContent> skillContentWxList = new ArrayList<>();
        List<SkillContent> skillContentMusicList = new ArrayList<>();
        List<SkillContent> skillContentFmList = new ArrayList<>();
        List<SkillContent> skillContentOtherList = new ArrayList<>();

        // Each card's text holds three quoted phrases, each ending with a newline, so it shows as
        // three lines followed by a trailing line break.
        SkillContent skillContentFmBook = new SkillContent(R.drawable.sk_fm_book,"听读物", "“讲个笑话吧”\n" +
                "“我想听相声”\n" +
                "“播放新闻”\n");
        skillContentFmList.add(skillContentFmBook);

        SkillContent skillContentFmTing = new SkillContent(R.drawable.sk_fm_ting,"接着听", "“继续播放有声读物”\n" +
                "“播放有声读物历史”\n" +
                "“查看相似节目”\n");
        skillContentFmList.add(skillContentFmTing);

        SkillContent skillContentFmCon = new SkillContent(R.drawable.sk_fm_con,"换内容", "“下一个”\n" +
                "“上一个”\n" +
                "“第五个”\n");
        skillContentFmList.add(skillContentFmCon);

        SkillContent skillContentFmLike = new SkillContent(R.drawable.sk_fm_like,"喜好", "“订阅这个节目”\n" +
                "“取消订阅”\n" +
                "“播放我订阅的节目”\n");
        skillContentFmList.add(skillContentFmLike);

        SkillContent skillContentFmOp = new SkillContent(R.drawable.sk_fm_op,"操作", "“停止播放”\n" +
                "“打开节目列表”\n" +
                "“打开排行榜”\n");
        skillContentFmList.add(skillContentFmOp);


        // Cards are appended in the order they appear on screen, so the first added is the top
        // card.
        SkillContent skillContentMusicFm = new SkillContent(R.drawable.sk_music,"听音乐", "“播放音乐”\n" +
                "“播放光年之外”\n" +
                "“我想听陈奕迅的十年”\n");
        skillContentMusicList.add(skillContentMusicFm);

        SkillContent skillContentMusicFind = new SkillContent(R.drawable.sk_music,"找音乐", "“播放新歌榜”\n" +
                "“播放流行音乐”\n" +
                "“我要听钢琴曲”\n");
        skillContentMusicList.add(skillContentMusicFind);

        SkillContent skillContentMusicCon = new SkillContent(R.drawable.sk_music_ting,"换歌", "“下一首”\n" +
                "“上一首”\n" +
                "“第五个”\n");
        skillContentMusicList.add(skillContentMusicCon);

        SkillContent skillContentMusicMode = new SkillContent(R.drawable.sk_music_mode,"播放模式", "“顺序播放”\n" +
                "“单曲循环”\n" +
                "“列表循环”\n");
        skillContentMusicList.add(skillContentMusicMode);

        SkillContent skillContentMusicLike = new SkillContent(R.drawable.sk_music_like,"喜好", "“收藏这首音乐”\n" +
                "“取消收藏这首歌”\n" +
                "“播放我收藏的歌”\n");
        skillContentMusicList.add(skillContentMusicLike);


        SkillContent skillContentMusicOp = new SkillContent(R.drawable.sk_music_op,"操作", "“暂停播放”\n" +
                "“返回音乐列表”\n" +
                "“返回音乐”\n");
        skillContentMusicList.add(skillContentMusicOp);

        SkillContent skillContentWxSend = new SkillContent(R.drawable.sk_wechat,"发微信", "“发微信给爸爸”\n" +
                "“给哥哥发微信”\n" +
                "“打开妈妈的微信”\n");
        skillContentWxList.add(skillContentWxSend);

        SkillContent skillContentWxFind = new SkillContent(R.drawable.sk_wechat_col,"常用", "“查看未读的微信”\n" +
                "“退出微信”\n" +
                "“查看妈妈的微信”\n");
        skillContentWxList.add(skillContentWxFind);

        SkillContent skillContentWxOp = new SkillContent(R.drawable.sk_wechat_op,"操作", "“返回微信”\n" +
                "“打开联系人列表”\n" +
                "“登录微信”\n");
        skillContentWxList.add(skillContentWxOp);

        SkillContent skillContentNav = new SkillContent(R.drawable.sk_nav,"导航", "“导航去北京天安门”\n" +
                "“导航回家”\n" +
                "“导航去公司”\n");
        skillContentNavList.add(skillContentNav);

        SkillContent skillContentNavFj = new SkillContent(R.drawable.sk_nav_ct,"找附近", "“附近的加油站”\n" +
                "“最近的充电桩”\n" +
                "“导航附近的便利店”\n");
        skillContentNavList.add(skillContentNavFj);

        SkillContent skillContentNavIng = new SkillContent(R.drawable.sk_nav,"导航中", "“退出导航”\n" +
                "“查看全程”\n" +
                "“关掉导航的声音”\n");
        skillContentNavList.add(skillContentNavIng);

        SkillContent skillContentNavVol = new SkillContent(R.drawable.sk_nav_vol,"导航声音", "“详细播报导航”\n" +
                "“简洁播报”\n" +
                "“大点声”“小点声”\n");
        skillContentNavList.add(skillContentNavVol);

        SkillContent skillContentNavCol = new SkillContent(R.drawable.sk_nav_col,"常用", "“打开电子狗”\n" +
                "“放大地图”\n" +
                "“躲避拥堵”\n");
        skillContentNavList.add(skillContentNavCol);

        SkillContent skillContentOtherWh = new SkillContent(R.drawable.sk_other_wh,"天气查询", "“今天天气怎么样”\n" +
                "“明天有雨吗”\n" +
                "“上海多少度”\n");
        skillContentOtherList.add(skillContentOtherWh);

        SkillContent skillContentOtherCall = new SkillContent(R.drawable.sk_other_call,"打电话", "“打电话给亲爱的”\n" +
                "“拨打妈妈的电话”\n" +
                "“给姐姐打电话”\n");
        skillContentOtherList.add(skillContentOtherCall);

        SkillContent skillContentOtherOp= new SkillContent(R.drawable.sk_other_op,"App操作", "“返回首页”\n" +
                "“返回导航”\n" +
                "“返回”\n");
        skillContentOtherList.add(skillContentOtherOp);

        SkillContent skillContentOtherOp1= new SkillContent(R.drawable.sk_other_op,"列表操作", "“第三个”\n" +
                "“下一页”\n" +
                "“上一页”\n");
        skillContentOtherList.add(skillContentOtherOp1);

        SkillContent skillContentOtherOp2= new SkillContent(R.drawable.sk_other_op,"通用操作", "“声音调到50%”\n" +
                "“屏幕亮一点”\n" +
                "“打开设置”\n");
        skillContentOtherList.add(skillContentOtherOp2);


        // This order decides which list each grid cell shows: position 0 gets the first list and
        // position 4 the last; tapping position 3 shows the five cards of skillContentFmList.
        skillContentsList.add(skillContentNavList);
        skillContentsList.add(skillContentWxList);
        skillContentsList.add(skillContentMusicList);
        skillContentsList.add(skillContentFmList);
        skillContentsList.add(skillContentOtherList);


        // Starts on the first category so the cards match the highlighted first cell on the first
        // draw.
        this.currentIndex = 0;
        this.skillContentList  = skillContentsList.get(0);

    }

    protected void selectSkill(int position) {
        // Tapping the already selected cell does nothing, so no refresh or scroll reset happens.
        if (currentIndex != position) {
            // The reference is swapped before notifying because both adapters read the fields when
            // they bind.
            skillContentList = skillContentsList.get(position);

            currentIndex = position;
            // Redraws the grid so the old cell returns to the small icon and the new one gets the
            // large icon and bold label.
            mSkillAdapter.notifyDataSetChanged();
            mSkillContentAdapter.notifyDataSetChanged();
            // The new list starts at its first card instead of keeping the previous scroll offset.
            binding.recycler.scrollToPosition(0);
        }
    }

    /**
     * Grid adapter over skillList; its look depends on currentIndex, so it must be notified
     * whenever that changes.
     */
    class SkillAdapter extends BaseAdapter {
        public SkillAdapter() {
        }

        @Override
        public int getCount() {
            // Zero until initParams has filled the list.
            return skillList != null ? skillList.size() : 0;
        }

        @Override
        public Skill getItem(int position) {
            // Out-of-range positions return null, which getView turns into a hidden cell.
            return position < 0 || position >= getCount() ? null : skillList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutSkillsItemBinding binding;
            // Recycled cells carry their binding in the view tag, so inflation happens only for
            // new cells.
            if (convertView == null) {
                binding = LayoutSkillsItemBinding.inflate(getLayoutInflater(), parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            }else{
                binding = (LayoutSkillsItemBinding) convertView.getTag();
            }
            Skill item = getItem(position);
            if (item != null) {
                binding.textName.setText(item.name);
                // Selected cell gets the large icon, a bold and enabled label; every other cell
                // gets the small icon, a normal and disabled label.
                if (currentIndex == position) {//当前选中条目
                    binding.imgIcon.setImageResource(item.bigIconId);
                    binding.textName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    binding.textName.setEnabled(true);

                } else {
                    binding.textName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.imgIcon.setImageResource(item.iconId);
                    binding.textName.setEnabled(false);
                }
                // Visibility is reset each time because a recycled cell may have been hidden for a
                // null item before.
                convertView.setVisibility(View.VISIBLE);
            } else {
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Card adapter over skillContentList; the list it reads changes whenever selectSkill swaps the
     * reference.
     */
    class SkillContentAdapter extends RecyclerView.Adapter<SkillContentAdapter.ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //Use ViewBinding
            LayoutSkillsContentItemBinding binding = LayoutSkillsContentItemBinding.inflate(getLayoutInflater(), parent, false);

            // The row binding is kept in the holder so each bind reaches the views without
            // lookups.
            return new ViewHolder(binding);

        }

        @Override
        public void onBindViewHolder(@NonNull SkillContentAdapter.ViewHolder holder, int position) {

            SkillContent item = getItem(position);
            if (item != null) {
                holder.binding.imgIcon1.setImageResource(item.iconId);
                holder.binding.textTitle.setText(item.title);
                holder.binding.textContent.setText(item.contents);
            }
        }

        /**
         * Returns null for positions outside 0 to getItemCount()-1, e.g. -1 or 6 on the six-card
         * list.
         */
        public SkillContent getItem(int position) {
            if(position<0 || position >= getItemCount()){
                return null;
            }
            return skillContentList.get(position);
        }

        @Override
        public int getItemCount() {
            // Zero when no list is set.
            return skillContentList != null ? skillContentList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Created once in onCreateViewHolder and reused on every bind of this row.
             */
            LayoutSkillsContentItemBinding binding;

            public ViewHolder(LayoutSkillsContentItemBinding binding) {
                super(binding.getRoot());

                this.binding = binding;

            }
        }
    }

    /**
     * Grid entry: iconId is drawn when unselected, bigIconId when selected, and name is the label.
     */
    class Skill{
        int iconId ;
        int bigIconId ;
        String name;
        public Skill(int iconId, int bigIconId, String name) {
            this.iconId = iconId;
            this.bigIconId = bigIconId;
            this.name = name;
        }
    }


    /**
     * One card: icon, title and a multi-line block of example phrases.
     */
    class SkillContent{
        int iconId ;
        String title;
        String contents;

        public SkillContent(int iconId, String title, String contents) {
            this.iconId = iconId;
            this.title = title;
            this.contents = contents;
        }
    }
}
