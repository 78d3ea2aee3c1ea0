/*
 * Builds sample feed objects, credentials and random data for tests. Post and like ids come from
 * static counters that keep rising across calls, while comment ids, comment counts and most like
 * fields come from Math.random, so results differ between runs.
 */
package com.sydato.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.sydato.android.feed.model.Author;
import com.sydato.android.feed.model.card.Comment;
import com.sydato.android.feed.model.card.Post;
import com.sydato.android.rest.model.AppProfile;
import com.sydato.android.rest.model.Like;
import com.sydato.android.rest.util.RestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestHelpers {

    /**
     * Fixed timestamp string used for every created and updated date.
     */
    public static String sDateStringTest = "2016-02-05T01:45:19.577912Z";
    public static int sNextPostId = 1;
    public static int sNextLikeId = 1;
    public static float sNextScore = 1.0f;

    public static JsonObject createCredentialsObject(String emailAddress, String password) {
        Map<String, String> emailPass = new HashMap<>();
        emailPass.put("email", emailAddress);
        emailPass.put("password", password);

        return RestUtil.jsonObjectFromMap(emailPass);
    }

    public static Author createAuthor() {
        AppProfile profile = new AppProfile("company","position","contactEmail","website");
        return new Author("1","idLegacy","first","last","avatar",profile);
    }

    public static Comment createComment() {
        // The id runs from 0 to 99 and is reused as like count, uuid, object id and text suffix,
        // so two comments may share an id.
        int id = (int) (Math.random() * 100);
        Comment comment = new Comment();
        comment.setId(id);
        comment.setAuthor(createAuthor());
        comment.setText("comment" + id);
        comment.setCreatedAt(sDateStringTest);
        comment.setLikeCount(id);
        comment.setContentType("comment.comment");
        comment.setLastUpdated(sDateStringTest);
        comment.setUuid(String.valueOf(id));
        comment.setObjectId(id);
        return comment;
    }

    public static Post createPost() {
        Post post = new Post();
        post.setId(sNextPostId++);
        post.setAuthor(createAuthor());
        post.setText("text");
        post.setCreatedAt(sDateStringTest);
        post.setLikeCount(1);
        post.setCardType("comment");
        post.setScore(sNextScore++);
        List<Comment> comments = new ArrayList<>();
        // Zero to four comments, since the random product is below 5 and truncated.
        int numComments = (int) (Math.random() * 5);
        for(int i = 0; i < numComments; i++) {
            comments.add(TestHelpers.createComment());
        }
        post.setComments(comments);
        return post;
    }

    public static Like createLike() {
        Like like = new Like();
        like.setId(sNextLikeId++);
        // The counter advances twice per like, so the first like gets id 1 and object id 2, the
        // next 3 and 4.
        like.setObjectId(sNextLikeId++);
        // The key set becomes an array indexed by a random 0 to 99 taken modulo 4, giving an index
        // from 0 to 3.
        like.setContentType(Like.sLikeContentTypeMap.keySet().toArray(new Like.ContentType[Like.sLikeContentTypeMap.size()])[(int)(Math.random() * 100) % 4]);
        like.setEdited((long)(Math.random() * 100));
        like.setLiked((int)((Math.random() * 100) % 2) == 0);
        return like;
    }

    public static File generateRandomImage() {
        // Width falls in 640 to 1919 and height in 480 to 1079, since randomInt excludes its upper
        // bound.
        int w = randomInt(1920, 640);
        int h = randomInt(1080, 480);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //populate
        for (int i = 0; i < w; i++){
            for (int j = 0; j < h; j++){
                bmp.setPixel(i,j,randomColor());
            }
        }

        // saving the Bitmap to a temp file as a PNG
        File outputFile = null;
        try {
            // On an IOException the trace is printed, and the result is null if the temp file
            // itself could not be created.
            outputFile = File.createTempFile("image",".png");
            FileOutputStream fOut = new FileOutputStream(outputFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputFile;
    }

    public static int randomColor() {
        // Each channel is 0 to 254 because the bound is exclusive.
        return Color.argb(randomInt(255),randomInt(255),randomInt(255),randomInt(255));
    }

    public static int randomInt(int max_bound) {
        return randomInt(max_bound, 0);
    }

    public static int randomInt(int max_bound, int min_bound) {
        // Math.random is below 1, so the result runs from min_bound to max_bound minus one; for
        // bounds 10 and 4 it is 4 to 9.
        return (int) (Math.random() * (max_bound - min_bound) + min_bound);
    }

    public static String randomString(int length) {
        Random r = new Random();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < length; i++) {
            // nextInt(96) plus 32 gives character codes 32 to 127, from space up to and including
            // DEL.
            builder.append(String.valueOf((char)(r.nextInt(96) + 32)));
        }
        return builder.toString();
    }
}
