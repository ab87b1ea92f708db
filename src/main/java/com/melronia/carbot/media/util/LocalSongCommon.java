/*
 * Keeps LitePal tables of songs in step with playback, favorites and chart downloads, and fetches
 * chart and search results over HTTP. SongList rows are keyed by a numeric type plus the song
 * title, which is stored in the name column. A favorite toggle writes the local row first, then
 * sends an insert or remove message through CommUtil.sendSwapData and remembers the song in
 * currentOperateSong. toggleCollection(String) later reads a reply and changes local rows using
 * that remembered song. The chart fetchers replace the stored rows of a type with freshly parsed
 * songs and fall back to other endpoints when the first yields nothing. Their requests are
 * synchronous, so they must run off the main thread.
 */
package com.melronia.carbot.media.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.listener.MyFeedsPlayerStatusListener;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class LocalSongCommon {
    private static final String TAG = "MusicCommon";
    /**
     * Counts the rows that getAndSaveHotSong stored with addSong returning 1. It is reset to 0
     * there before each refill, so it reflects only the most recent successful fetch.
     */
    public static int hotSongsSize = 0;
    /**
     * Holds the song of the last add or remove request so that toggleCollection(String) knows
     * which song a reply concerns. Only one pending song is tracked, and a second request before
     * the reply overwrites it.
     */
    private static Song currentOperateSong;

    private static int getLocalSongCount(SongList.SongType type) {
        return getLocalSongCount(type, null);
    }

    /**
     * The name clause is appended only for a non-empty songName. For example, null or "" counts
     * every row of the type, while "Y" counts only rows of that type named "Y".
     */
    private static int getLocalSongCount(SongList.SongType type, String songName) {
        String queryStr = "type=?";
        if (!TextUtils.isEmpty(songName)) {
            queryStr = queryStr + " and name=?";
        }

        // Each branch must pass exactly as many arguments as the query has '?' placeholders, so
        // the two cases cannot share one call.
        if (TextUtils.isEmpty(songName))
            return LitePal.where(queryStr, String.valueOf(type.getType())).count(SongList.class);
        else
            return LitePal.where(queryStr, String.valueOf(type.getType()), songName).count(SongList.class);
    }

    public static int songsFavListSize() {
        return getLocalSongCount(SongList.SongType.favoriteSongs);
    }

    public static int songsHotListSize(){
        return getLocalSongCount(SongList.SongType.recommendSongs);
    }

    public static int songsRecentListSize(){
        return getLocalSongCount(SongList.SongType.recentSongs);
    }

    /**
     * 检查喜欢列表中是否有这个歌
     */
    public static boolean  findFav(Song data){
        // Matching is by title alone, so two different songs with the same title count as one
        // favorite.
        int res  = getLocalSongCount(SongList.SongType.favoriteSongs,data.getTitle());
        Log.i("music", "find favorite "+data.getTitle()+" count:"+res);

        return res == 0 ? false : true;
    }

    public static void saveFav(Song song){
        // The return value of addSong is only logged, so a failed insert goes unnoticed by
        // callers.
        long res = SongList.addSong(SongList.SongType.favoriteSongs.getType(),song);

        Log.i("music", "save favorite song:name=" + song.getTitle() + " res=" + res);
    }

    public static void deleteFav(Song song){
        int res = LitePal.deleteAll(SongList.class,"name = ? and type= ?"
                ,song.getTitle(),SongList.SongType.favoriteSongs.getType()+"");

        Log.i("music", "delete favorite song:name=" + song.getTitle() + " count="+res);
    }

    public static void deleteSongs(SongList.SongType type,List<Song> songs){

        for(Song song:songs){
            // Issues one delete per song, matched by title and type. A title that appears twice in
            // the list simply deletes zero rows the second time.
            int res = LitePal.deleteAll(SongList.class,"name = ? and type= ?"
                    ,song.getTitle(),String.valueOf(type.getType()));

            Log.i("music", "delete " + type.getName() + " song:name=" + song.getTitle()
                    + " count="+res);
        }
    }

    public static void deleteRecent(Song song) {
        int result  = LitePal.deleteAll(SongList.class,"name = ? and type= ?"
                ,song.getTitle(),String.valueOf(SongList.SongType.recentSongs.getType()));
        Log.i("music", "delete recent song:name=" + song.getTitle() + " count="+result);

        // Recent plays live in two tables, the SongList recent rows and RecentPlayBean, so both
        // must be cleared by title or the song reappears in recentSongsList.
        RecentPlayBean.deleteMusicRecent(song.getTitle());
    }

    public static void deleteSongs(int type){
        // Removes every row of the type. The chart fetchers call this right before refilling that
        // type.
        LitePal.deleteAll(SongList.class,"type= ?",type+"");
    }

    public static List<Song> hotSongsList(){
        List<Song> songs = new ArrayList<>();
        // No ordering clause is given, so songs come back in whatever order the database returns
        // them.
        List<SongList> rows = LitePal.where("type=?",
                SongList.SongType.recommendSongs.getType()+"").find(SongList.class);
        if(rows != null && !rows.isEmpty()){
            for(SongList row:rows){
                songs.add(row.toSong());
            }
        }

        return songs;
    }

    public static List<Song> songsFavList(){
        List<Song> songs = new ArrayList<>();
        // Sorted by the time column, newest first.
        List<SongList> rows = getSongsList(SongList.SongType.favoriteSongs.getType(),"time desc");

        if(rows.size() != 0){
            for(SongList row:rows){
                songs.add(row.toSong());
            }
        }

        return songs;
    }

    public static List<SongList> getSongsList(int type){
        return getSongsList(type,null);
    }

    public static List<SongList> getSongsList(int type, String order){
        // A null order means the query has no ORDER BY clause at all.
        if(order == null){
            return LitePal.where("type = ?", type + "").find(SongList.class);
        }else {
            return LitePal.where("type = ?", type + "").order(order).find(SongList.class);
        }
    }

    public static List<Song> getLocalSongs(int type){
      List<SongList> rows = LitePal.where("type = ?", String.valueOf(type)).find(SongList.class);

      List<Song> songs = new ArrayList<>();
      int size = rows.size();
      if(size != 0){
          for(int i=0;i<size;i++){
              songs.add(rows.get(i).toSong());
          }
      }

      // Reverses the unordered query result, so the last row returned by the database comes first.
      Collections.reverse(songs);
      return songs;
    }

    public static List<Song> getGuessLikeList(){
        return getLocalSongs(SongList.SongType.guessLikeSongs.getType());
    }

    public static List<Song> recentSongsList(){
        List<Song> songs = new ArrayList<>();

        // Reads RecentPlayBean, not SongList. It keeps only type 1, sorts newest first and caps
        // the query at 50 rows. Entries with an empty song field are then skipped, so the result
        // can hold fewer than 50 songs.
        List<RecentPlayBean> recentPlays = LitePal.where("type = 1").order("time desc")
                .limit(50).find(RecentPlayBean.class);
        for(RecentPlayBean recent:recentPlays){
            if(TextUtils.isEmpty(recent.getSong()))
                continue;
            Song song = new Song();
            // The bean's name becomes the Song title and its song field becomes the Song name, the
            // reverse of what the field names suggest.
            song.setTitle(recent.getName());
            song.setCover(recent.getCover());
            song.setPlayURL(recent.getUrl());
            song.setName(recent.getSong());
            song.setAlbum(recent.getSong_album());
            song.setSinger(recent.getSinger());

            songs.add(song);
        }

        return songs;
    }

    public static String getSongName(String songName){
        if(!TextUtils.isEmpty(songName)){
            // Keeps the text after the last dash and does no trimming. For example, "A-B-C" gives
            // "C", "A - B" gives " B", and a string without a dash comes back unchanged.
            String[] titles = songName.split("-");
            return titles[titles.length -1];
        }else
            return songName;
    }

    public static void updateSongs(Song song) {
        // The update runs on a new thread, so the method returns before the write finishes. It
        // touches every SongList row with that name, whatever its type.
        new Thread(){
            @Override
            public void run() {
                SongList songList = song.toSongList();
                songList.updateAll("name = ?",songList.getName());
            }
        }.start();
    }

    public static void saveRecentSongs(Song song) {
        if(song != null && song.getTitle() != null) {
            // Deleting the existing recent row with this title first keeps one recent row per
            // title, and the fresh save carries the new data. A null song or null title does
            // nothing.
            int delRes = LitePal.deleteAll(SongList.class, "name = ? and type = ?", song.getTitle(),
                    SongList.SongType.recentSongs.getType() + "");

            SongList songList = song.toSongList();
            // toSongList may set another type, so the type is forced to recent before saving.
            songList.setType(SongList.SongType.recentSongs.getType());

            songList.save();

            // Mirrors the play into RecentPlayBean, which is the table recentSongsList reads.
            RecentPlayBean.addSong(song);
        }
    }

    public static void cancelMusicCollection(Song song) {
        try {
            // Set before sending so that toggleCollection(String) can find the song when the reply
            // arrives.
            currentOperateSong = song;
            JSONObject removeJson = new JSONObject();
            JSONObject deleteJson = new JSONObject();
            deleteJson.put("uid", Config.userid).put("song_name", song.getTitle()).put("type",0);
            // The message sent has the shape {"remove":{"uid":…,"song_name":…,"type":0},"type":2}.
            removeJson.put("remove", deleteJson).put("type", 2);

            CommUtil.sendSwapData(15, removeJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void addMusicCollection(Song song) {
        try {
            currentOperateSong = song;
            // 添加
            JSONObject addJson = new JSONObject();
            JSONObject insertJson = new JSONObject();
            // The timestamps are whole seconds, for example 1700000000123 ms becomes 1700000000.
            // The song id fills both data_id and song_id.
            insertJson.put("uid", Config.userid)
                    .put("song_name", song.getTitle())
                    .put("type", 0)
                    .put("create_time", System.currentTimeMillis() / 1000)
                    .put("last_listen_t", System.currentTimeMillis() / 1000)
                    .put("data_id", song.getSongId())
                    .put("song_id", song.getSongId())
                    .put("count", 1)
                    .put("url", song.getPlayURL())
                    .put("singerid", song.getSingerId())
                    .put("song", song.getName())
                    .put("singer", song.getSinger())
                    .put("song_album", song.getAlbum())
                    .put("app", 1);

            // Wrapped as {"insert":{…},"type":3}, then sent on the same channel code as the remove
            // message.
            addJson.put("insert", insertJson).put("type", 3);
            CommUtil.sendSwapData(15, addJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void toggleCollection(String data) {
        Log.d(TAG, "toggleCollection:"+data);
        // The text is tested with plain substring checks, not parsed as JSON. Because "song_name"
        // is checked first, a text containing both song_name and album_id takes the song branch.
        boolean insert =  data.contains("insert");
        if (data.contains("song_name")){
            // With no remembered song nothing happens, and the album branch is not tried either,
            // because it sits in the else-if.
            if (currentOperateSong != null) {
                // A text containing "insert" removes the local favorite and broadcasts "notfav".
                // Any other song text saves the song as a favorite and broadcasts "fav".
                if (insert) {
                    deleteFav(currentOperateSong);
                } else {
                    saveFav(currentOperateSong);
                }

                // Listeners of the local "MediaPlay" action read the "status" extra to update
                // their favorite display.
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("MediaPlay")
                        .putExtra("status", insert ? "notfav" : "fav"));
            }
        } else if (data.contains("album_id") && CollectionUtil.getCurrentOperateAlbumBean() != null) {
            if (insert) {
                // The album branch works on CollectionUtil's own remembered album, not on
                // currentOperateSong.
                CollectionUtil.remove(CollectionUtil.getCurrentOperateAlbumBean());
            } else {
                CollectionUtil.add(CollectionUtil.getCurrentOperateAlbumBean());
            }

            // Posts UPDATE_SUBSCRIBE as a string on the feeds status key so that subscribers can
            // refresh.
            LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(MyFeedsPlayerStatusListener.UPDATE_SUBSCRIBE));
        }
    }

    public static boolean toggleCollection(Song song) {
        // A null song returns false without touching the database or sending anything.
        if (song == null) return false;

        // The local table is changed first and the remote request follows. The return value is the
        // new state, true meaning the song is now a favorite.
        boolean fav = LocalSongCommon.findFav(song);
        if (fav) {
            LocalSongCommon.deleteFav(song);
            //cancel collection remote server
            LocalSongCommon.cancelMusicCollection(song);
        } else {
            LocalSongCommon.saveFav(song);
            //add collection remote server
            LocalSongCommon.addMusicCollection(song);
        }

        song.setLike(!fav); //toggle like status;
        return !fav;
    }

    //解析音乐标题
    public static Triple<String, String, String> parseTitle(String songName){
        // Reads the title as "Artist-Album-Title" and returns (title, artist, album). For example,
        // "A-B" gives ("B","A",""), "A-B-C" gives ("C","A","B"), "A" gives ("","A","") and
        // "A-B-C-D" drops "C". songName must not be null.
        String[] songInfo = songName.split("-");
        String songTitle = "";//歌曲名
        String songArtist = "";//歌手名
        String songAlbum = "";//专辑名
        if(songInfo.length > 0){
            songArtist = songInfo[0];
            if (songInfo.length > 1) {
                songTitle = songInfo[songInfo.length -1];
                if(songInfo.length > 2) {
                    songAlbum = songInfo[1];
                    // An album made only of spaces, as in "A- -C", becomes an empty string.
                    if (TextUtils.isEmpty(songAlbum.replaceAll(" ", "")))
                        songAlbum = "";
                }
            }
        }

        return new Triple<>(songTitle,songArtist,songAlbum);
    }

    public static void dealSongTitle(Song song) {
        // Parses the title only when name is empty or blank, so a song that already has a name
        // keeps its singer and album untouched.
        if(TextUtils.isEmpty(song.getName()) || TextUtils.isEmpty(song.getName().trim())){
            Triple<String,String,String> songInfo = parseTitle(song.getTitle());
            song.setSinger(songInfo.getSecond());
            song.setName(songInfo.getFirst());
            song.setAlbum(songInfo.getThird());
        }
    }

    /**
     * @param order order = 1 时 name 取歌名、album 取专辑，否则两者互换
     */
    public static void dealSongTitle(SongList songList,int order) {
        // Runs only when song_name is empty. The singer always comes from the first dash part,
        // whatever the value of order.
        if(TextUtils.isEmpty(songList.getSong_name())){
            Triple<String,String,String> songInfo = parseTitle(songList.getName());
            songList.setSinger(songInfo.getSecond());
            if(order == 1) {
                songList.setName(songInfo.getFirst());
                songList.setAlbum(songInfo.getThird());
            }else{
                songList.setAlbum(songInfo.getFirst());
                songList.setName(songInfo.getThird());
            }
        }
    }

    public static ArrayList<Song> getAndSaveHotSong(){
        ArrayList<Song> songs = new ArrayList<>();
        try {
            // The current time is appended as the _ parameter, so each request URL differs.
            String result = SearchWebMusic.getBodyString(OkGo.get("https://c.y.qq.com/v8/fcg-bin/" +
                    "fcg_v8_toplist_cp.fcg?g_tk=5381&uin=0&format=json" +
                    "&inCharset=utf-8&outCharset=utf-8&notice=0&platform=h5&" +
                    "needNewCode=1&tpl=3&page=detail&type=top&topid=26&_=" +
                    System.currentTimeMillis()).execute());
            JSONObject resultObject = new JSONObject(result);
            // Old recommend rows are deleted only when the response has a songlist. A failed
            // request or malformed body leaves the stored rows in place.
            if (resultObject.has("songlist")) {
                deleteSongs(SongList.SongType.recommendSongs.getType());
                hotSongsSize = 0;
                JSONArray array = resultObject.optJSONArray("songlist");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject songItem = array.optJSONObject(i);
                        Song song = Song.parse(songItem);
                        if (song != null) {
                            // The count grows only when addSong returns 1, so hotSongsSize can be
                            // smaller than the returned list.
                            if(SongList.addSong(30,song) == 1)
                                hotSongsSize++;

                            songs.add(song);
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }

    public static ArrayList<Song> getHotSongs(){
        return getSongRankList(SongList.SongType.recommendSongs);
    }

    /**
     * 获取排行榜
     */
    public static ArrayList<Song> getSongRankList(SongList.SongType songType){
        ArrayList<Song> songs = new ArrayList<>();
        try {

            String result = SearchWebMusic.getBodyString(OkGo.get("https://music.service.example/api/music/" +
                    "get_rank?topid="+songType.getTopid())
                    .execute());
            JSONObject jsonObject = new JSONObject(result);

            JSONObject resultObject = null;
            // The response is accepted only when code is 0 and cur_song_num is positive. For
            // example, code 0 with cur_song_num 0 triggers the fallback.
            if (jsonObject.optInt("code") == 0 && (jsonObject.optInt("cur_song_num") > 0))
                resultObject = jsonObject;

            if (resultObject == null) {
                // Type 30 falls back to getAndSaveHotSong, and every other type falls back to
                // getSongs with the same type.
                if(songType.getType() == 30){
                    return getAndSaveHotSong();
                }else {
                    return getSongs(songType.getType());
                }
            } else if (resultObject.has("songlist")) {
                JSONArray array = resultObject.optJSONArray("songlist");

                if (array != null) {
                    // The stored rows of this type are cleared only once a songlist array exists,
                    // so an accepted response without one keeps the old rows.
                    deleteSongs(songType.getType());

                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject songItem = array.optJSONObject(i);
                        // Null array items are skipped, so the result can be shorter than the
                        // array.
                        if(songItem == null){
                            continue;
                        }

                        Song song = Song.parse(songItem);
                        if (song != null) {
                            SongList.addSong(songType.getType(),song);
                            songs.add(song);
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }

    public static ArrayList<Song> getNewSongs() {
        ArrayList<Song> songs = new ArrayList<>();
        try {
            String result = SearchWebMusic.getBodyString(OkGo.get("https://c.y.qq.com/v8/fcg-bin/" +
                    "fcg_v8_toplist_cp.fcg" +
                    "?g_tk=5381&uin=0&format=json&inCharset=utf-8&outCharset=utf-8" +
                    "&notice=0&platform=h5&needNewCode=1&tpl=3&page=detail&type=top" +
                    "&topid=27&_="+System.currentTimeMillis())
                    .execute());
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("songlist")) {
                JSONArray array = jsonObject.optJSONArray("songlist");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject songItem = array.optJSONObject(i);

                        // Only items that carry a "data" key are parsed. Each parsed song is
                        // stored under type 1 without clearing old rows first.
                        if (songItem != null && songItem.has("data")) {
                            Song song = Song.parse(songItem);

                            if (song != null) {
                                songs.add(song);
                                SongList.addSong(1,song);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }

    public static ArrayList<Song> getSongs(int type){
        ArrayList<Song> songs = new ArrayList<>();
        // Type 1 first tries getNewSongs. If that is empty it calls getNewSongs once more and
        // returns that result. A non-empty first result goes on to the billboard request below,
        // and its songs are appended.
        if(type == 1) {
            songs = getNewSongs();

            if(songs.isEmpty()){
                return getNewSongs();
            }
        }

        try {
            GetRequest request = OkGo.get("http://tingapi.ting.baidu.com/v1/restserver/" +
                    "ting?format=json&callback=&from=webapp_music" +
                    "&method=baidu.ting.billboard.billList&size=100&offset=0");

            // The type is passed as a query parameter, so one request URL serves every chart type.
            String result = SearchWebMusic.getBodyString(request.params("type",type).execute());
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("song_list")) {
                JSONArray array = jsonObject.optJSONArray("song_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject songItem = array.optJSONObject(i);
                        // Only entries with author, album_title and title are used, though
                        // album_title is not read.
                        if (songItem != null && songItem.has("author") && songItem.has("album_title")
                                && songItem.has("title")) {
                            // Builds "author-title", for example "X-Y", and resolves it to a
                            // playable Song through the search in getQQSong.
                            String name = songItem.optString("author")+"-"+songItem.optString("title");

                            Song song = getQQSong(name);
                            if (song != null) {
                                songs.add(song);
                                SongList.addSong(type,song);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }

    public static Song getQQSong(String name){
        // The first search asks for up to five results (n=5). When it yields null or an empty
        // list, a second endpoint is asked for one (n=1). The first result wins either way.
        List<Song> songs = getSearchResult(http("https://c.y.qq.com/soso/fcgi-bin/client_search_cp?"
                +"&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=1&n=5&w="+SearchWebMusic.encodeQuery(name),"qqmusic"));
        if(songs == null || songs.size() == 0){
            Log.d(TAG, "getQQSong err:"+name);
            songs = getSearchResult(http("https://music.service.example/api/music/get_songs?"
                    +"n=1&w="+SearchWebMusic.encodeQuery(name),"qqmusic"));

            // An empty list from the second search falls through to the size check below, which
            // also returns null.
            if(songs == null){
                return null;
            }
        }

        if(songs.size() > 0){
            return songs.get(0);
        }


        return null;
    }

    private static List<Song> getSearchResult(Response response){

        // A null response or null body returns null, which getQQSong treats as no result.
        if(response == null)
            return null;

        if(null == response.body())
            return  null;

        String result = null;
        try {
            result = SearchWebMusic.getBodyString(response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(result == null)
            return null;

        // Keeps the text from the first '{' to the last '}', which strips any wrapper around the
        // JSON. For example, "cb({\"data\":1})" becomes "{\"data\":1}".
        int start = result.indexOf("{");
        int end = result.lastIndexOf("}");
        if(start != -1 && end != -1){
           List<Song> songs = new ArrayList<>();

            result = result.substring(start,end + 1);
            try {
                JSONObject resultObject = new JSONObject(result);
                // Walks data.song.list. Valid JSON missing any step of that path gives an empty
                // list, not null.
                if (resultObject.has("data")) {
                    resultObject = resultObject.optJSONObject("data");
                    if (resultObject != null && resultObject.has("song")) {
                        resultObject = resultObject.optJSONObject("song");
                        if (resultObject != null && resultObject.has("list")) {
                            JSONArray array = resultObject.optJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject songItem = array.optJSONObject(i);
                                    if (songItem == null) {
                                        continue;
                                    }

                                    Song song = Song.parse(songItem);
                                    if (song != null)
                                        songs.add(song);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return songs;
        }else{
            Log.d(TAG , "getSearchResult result="+result);
            return null;
        }
    }

    private static Response http(String url,String tag){
        Log.d("music", "url="+url);


        // Builds a new client for each call with the redirect interceptor, a 5 s connect timeout,
        // a 10 s read timeout and connection retry.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(ServerRedirect.INTERCEPTOR)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .build();

        Call call = okHttpClient.newCall(request);
        Response response = null;//同步方式请求只能在子线程中进行
        try {
            // The call blocks until the response headers arrive. An IOException is logged and
            // mapped to null, which getSearchResult handles.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    private static void asyncHttp(String url,String tag,Callback callback){


        // Uses the same client settings as http().
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(ServerRedirect.INTERCEPTOR)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .build();

        // OkHttp calls the callback on one of its worker threads, not the main thread.
        Call call = okHttpClient.newCall(request);

        call.enqueue(callback);//异步方式，将请求任务添加到请求队列中，在子线程中进行请求
    }
}
