/*
 * Shows a two-pane catalogue of example voice commands: a grid of five categories on top of a
 * vertical list of example cards for the selected category. initParams builds the category list
 * and a parallel list of per-category card lists, and points skillContentList at the first one.
 * Tapping a grid cell calls selectSkill, which swaps skillContentList to the list at that index,
 * records currentIndex and refreshes both adapters. The grid adapter reads currentIndex to
 * highlight the chosen cell, and the list adapter reads skillContentList directly, so both
 * adapters always reflect these two shared fields.
 */
package com.melronia.carbot.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.databinding.ActivitySkillCenterBinding;
import com.melronia.carbot.databinding.LayoutSkillsContentItemBinding;
import com.melronia.carbot.databinding.LayoutSkillsItemBinding;

import java.util.ArrayList;
import java.util.List;

public class SkillCenterActivity extends SettingAct {

    private ActivitySkillCenterBinding binding;
    private List<Skill> skillList;
    /**
     * Parallel to skillList: entry i holds the example cards for category i, so both lists must
     * keep the same order and length.
     */
    private List<List<SkillContent>> skillContentsList;
    /**
     * The list being shown. It is one of the entries of skillContentsList itself, not a copy, and
     * it is replaced rather than edited when the selection changes.
     */
    private List<SkillContent> skillContentList;
    /**
     * Index into both skillList and skillContentsList. The grid uses it to mark the selected cell,
     * and selectSkill uses it to ignore a repeated tap.
     */
    private int currentIndex;
    private SkillAdapter mSkillAdapter;
    private SkillContentAdapter mSkillContentAdapter;

    /**
     * Fills the shared lists. Only the order of the adds into skillContentsList matters for
     * matching, not the order in which the card lists are filled. The fm cards are filled before
     * the music cards, yet music is added third to match "音乐" at index 2.
     */
    private void initParams(){
        skillList = new ArrayList<>();
        skillContentsList = new ArrayList<>();
        skillContentList = new ArrayList<>();

        skillList.add(new Skill(R.drawable.sk_nav_icon, R.drawable.sk_nav_icon_b, "导航"));
        skillList.add(new Skill(R.drawable.sk_wechat_icon, R.drawable.sk_wechat_icon_b, "微信"));
        skillList.add(new Skill(R.drawable.sk_music_icon, R.drawable.sk_music_icon_b, "音乐"));
        skillList.add(new Skill(R.drawable.sk_fm_icon, R.drawable.sk_fm_icon_b, "有声"));
        skillList.add(new Skill(R.drawable.sk_other_icon, R.drawable.sk_other_icon_b, "其他"));

        List<SkillContent> navContents = new ArrayList<>();
        List<SkillContent> wechatContents = new ArrayList<>();
        List<SkillContent> musicContents = new ArrayList<>();
        List<SkillContent> fmContents = new ArrayList<>();
        List<SkillContent> otherContents = new ArrayList<>();

        fmContents.add(new SkillContent(R.drawable.sk_fm_book, "听读物", "“讲个笑话吧”\n" +
                "“我想听相声”\n" +
                "“播放新闻”\n"));

        fmContents.add(new SkillContent(R.drawable.sk_fm_ting, "接着听", "“继续播放有声读物”\n" +
                "“播放有声读物历史”\n" +
                "“查看相似节目”\n"));

        fmContents.add(new SkillContent(R.drawable.sk_fm_con, "换内容", "“下一个”\n" +
                "“上一个”\n" +
                "“第五个”\n"));

        fmContents.add(new SkillContent(R.drawable.sk_fm_like, "喜好", "“订阅这个节目”\n" +
                "“取消订阅”\n" +
                "“播放我订阅的节目”\n"));

        fmContents.add(new SkillContent(R.drawable.sk_fm_op, "操作", "“停止播放”\n" +
                "“打开节目列表”\n" +
                "“打开排行榜”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music, "听音乐", "“播放音乐”\n" +
                "“播放光年之外”\n" +
                "“我想听陈奕迅的十年”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music, "找音乐", "“播放新歌榜”\n" +
                "“播放流行音乐”\n" +
                "“我要听钢琴曲”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music_ting, "换歌", "“下一首”\n" +
                "“上一首”\n" +
                "“第五个”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music_mode, "播放模式", "“顺序播放”\n" +
                "“单曲循环”\n" +
                "“列表循环”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music_like, "喜好", "“收藏这首音乐”\n" +
                "“取消收藏这首歌”\n" +
                "“播放我收藏的歌”\n"));

        musicContents.add(new SkillContent(R.drawable.sk_music_op, "操作", "“暂停播放”\n" +
                "“返回音乐列表”\n" +
                "“返回音乐”\n"));

        wechatContents.add(new SkillContent(R.drawable.sk_wechat, "发微信", "“发微信给爸爸”\n" +
                "“给哥哥发微信”\n" +
                "“打开妈妈的微信”\n"));

        wechatContents.add(new SkillContent(R.drawable.sk_wechat_col, "常用", "“查看未读的微信”\n" +
                "“退出微信”\n" +
                "“查看妈妈的微信”\n"));

        wechatContents.add(new SkillContent(R.drawable.sk_wechat_op, "操作", "“返回微信”\n" +
                "“打开联系人列表”\n" +
                "“登录微信”\n"));

        navContents.add(new SkillContent(R.drawable.sk_nav, "导航", "“导航去北京天安门”\n" +
                "“导航回家”\n" +
                "“导航去公司”\n"));

        navContents.add(new SkillContent(R.drawable.sk_nav_ct, "找附近", "“附近的加油站”\n" +
                "“最近的充电桩”\n" +
                "“导航附近的便利店”\n"));

        navContents.add(new SkillContent(R.drawable.sk_nav, "导航中", "“退出导航”\n" +
                "“查看全程”\n" +
                "“关掉导航的声音”\n"));

        navContents.add(new SkillContent(R.drawable.sk_nav_vol, "导航声音", "“详细播报导航”\n" +
                "“简洁播报”\n" +
                "“大点声”“小点声”\n"));

        navContents.add(new SkillContent(R.drawable.sk_nav_col, "常用", "“打开电子狗”\n" +
                "“放大地图”\n" +
                "“躲避拥堵”\n"));

        otherContents.add(new SkillContent(R.drawable.sk_other_wh, "天气查询", "“今天天气怎么样”\n" +
                "“明天有雨吗”\n" +
                "“上海多少度”\n"));

        otherContents.add(new SkillContent(R.drawable.sk_other_call, "打电话", "“打电话给亲爱的”\n" +
                "“拨打妈妈的电话”\n" +
                "“给姐姐打电话”\n"));

        otherContents.add(new SkillContent(R.drawable.sk_other_op, "App操作", "“返回首页”\n" +
                "“返回导航”\n" +
                "“返回”\n"));

        otherContents.add(new SkillContent(R.drawable.sk_other_op, "列表操作", "“第三个”\n" +
                "“下一页”\n" +
                "“上一页”\n"));

        otherContents.add(new SkillContent(R.drawable.sk_other_op, "通用操作", "“声音调到50%”\n" +
                "“屏幕亮一点”\n" +
                "“打开设置”\n"));

        // Same order as skillList (nav, wechat, music, fm, other). Swapping two of these lines
        // would show the wrong cards under a category.
        skillContentsList.add(navContents);
        skillContentsList.add(wechatContents);
        skillContentsList.add(musicContents);
        skillContentsList.add(fmContents);
        skillContentsList.add(otherContents);

        // Starts on the first category, so the grid highlights "导航" and the list shows its five
        // cards.
        currentIndex = 0;
        skillContentList = skillContentsList.get(currentIndex);
    }


    /**
     * Position must be 0 to 4, since get throws otherwise; the grid only reports positions below
     * its getCount. Example: tapping cell 2 from cell 0 sets skillContentList to the six music
     * cards and currentIndex to 2. It then redraws the grid so cell 2 gets the big icon and bold
     * label while cell 0 reverts, redraws the list, and scrolls it to the top so an old scroll
     * offset is not kept. Tapping the already selected cell does nothing.
     */
    protected void selectSkill(int position) {
        if (currentIndex != position) {
            skillContentList = skillContentsList.get(position);
            currentIndex = position;
            mSkillAdapter.notifyDataSetChanged();
            mSkillContentAdapter.notifyDataSetChanged();
            binding.recycler.scrollToPosition(0);
        }
    }

    /**
     * initParams runs before the adapters are attached, so their first count already reads the
     * filled lists. Both adapters exist before any grid click can reach selectSkill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySkillCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initParams();
        mSkillAdapter = new SkillAdapter(this);
        binding.grid.setAdapter(mSkillAdapter);
        binding.grid.setOnItemClickListener((parent, view, position, id) -> {
            selectSkill(position);
        });

        mSkillContentAdapter = new SkillContentAdapter();
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(mSkillContentAdapter);
        setTitle("技能中心");
    }

    /**
     * Passing 0 for both animations right after finish closes the screen with no exit transition.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * One grid cell: iconId is drawn when the cell is not selected, bigIconId when it is, and name
     * is the label.
     */
    class Skill{
        int iconId;
        int bigIconId;
        String name;

        public Skill(int iconId ,int bigIconId, String name) {
            this.iconId = iconId;
            this.bigIconId = bigIconId;
            this.name = name;
        }
    }

    /**
     * One example card. contents holds the example phrases separated by newlines and is put into a
     * single text view as is.
     */
    class SkillContent{
        int iconId;
        String title;
        String contents;

        public SkillContent(int iconId, String title, String contents) {
            this.iconId = iconId;
            this.title = title;
            this.contents = contents;
        }
    }

    /**
     * Inner class that reads the activity's skillList and currentIndex directly and inflates with
     * the activity's layout inflater.
     */
    class SkillAdapter extends BaseAdapter{

        private Context mContext;
        public SkillAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return skillList != null ? skillList.size() : 0;
        }

        @Override
        public Skill getItem(int position) {
            // Returns null for an index outside the list; getView hides such a cell instead of
            // binding it.
            if (position >= 0 && position < getCount()) {
                return skillList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutSkillsItemBinding tmpBinding;
            // Grid cells are recycled. The binding is stored in the view's tag on first inflate
            // and fetched back afterwards, avoiding a second inflate.
            if (convertView == null) {
                tmpBinding = LayoutSkillsItemBinding.inflate(getLayoutInflater(),parent,false);
                convertView = tmpBinding.getRoot();
                convertView.setTag(tmpBinding);
            } else {
                tmpBinding = (LayoutSkillsItemBinding) convertView.getTag();
            }

            Skill item = getItem(position);
            if (item != null) {
                tmpBinding.textName.setText(item.name);
                // Both branches set the icon, typeface and enabled state, because a recycled cell
                // may still carry the look of the cell it showed before. The selected cell gets
                // the big icon, bold text and an enabled label; the others get the small icon,
                // normal text and a disabled label.
                if (currentIndex == position) {
                    tmpBinding.imgIcon.setImageResource(item.bigIconId);
                    tmpBinding.textName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tmpBinding.textName.setEnabled(true);
                } else {
                    tmpBinding.textName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tmpBinding.imgIcon.setImageResource(item.iconId);
                    tmpBinding.textName.setEnabled(false);
                }
                convertView.setVisibility(View.VISIBLE);
            } else {
                // A cell with no item is removed from layout rather than left showing stale
                // content.
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Keeps no list of its own: every call reads the activity's current skillContentList, so after
     * selectSkill swaps that reference, notifyDataSetChanged is enough to show the new cards.
     */
    class SkillContentAdapter extends RecyclerView.Adapter<SkillContentAdapter.ViewHolder>{

        @NonNull
        @Override
        public SkillContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutSkillsContentItemBinding viewBinding = LayoutSkillsContentItemBinding.inflate(getLayoutInflater(), parent, false);
            return new ViewHolder(viewBinding);
        }

        @Override
        public void onBindViewHolder(@NonNull SkillContentAdapter.ViewHolder holder, int position) {
            // getItem returns null for an index outside the list, so the bind is skipped and the
            // holder keeps whatever it showed last.
            SkillContent modelSkillContent = getItem(position);
            if (modelSkillContent != null) {
                holder.binding.imgIcon1.setImageResource(modelSkillContent.iconId);
                holder.binding.textTitle.setText(modelSkillContent.title);
                holder.binding.textContent.setText(modelSkillContent.contents);

            }
        }

        public SkillContent getItem(int position) {
            if (position >= 0 && position < getItemCount()) {
                return skillContentList.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the list shows no cards rather than failing.
            return skillContentList != null ? skillContentList.size() : 0;
        }

        /**
         * Holds the inflated binding so onBindViewHolder can reach the icon and text views without
         * looking them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            LayoutSkillsContentItemBinding binding;
            public ViewHolder(@NonNull LayoutSkillsContentItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
