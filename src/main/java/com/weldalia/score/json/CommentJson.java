/*
 * Parses a server reply string into Comment objects: getCommentList reads the array at data.data
 * and getComment maps each element's id, desc, content, commenttime and username. JSON errors are
 * logged and the caller gets whatever list existed at that point.
 */
package com.weldalia.score.json;

import com.weldalia.score.model.Comment;
import com.weldalia.score.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentJson {
    private static final String TAG = CommentJson.class.getSimpleName();

    public ArrayList<Comment> getCommentList(String commentJson) {
        ArrayList<Comment> commentList = null;

        try {
            JSONObject replyObj = new JSONObject(commentJson);
            // Both "base" and "data" must be objects; if either is missing, the exception skips
            // the loop and null is returned.
            JSONObject baseObj = replyObj.getJSONObject("base");
            JSONObject dataObj = replyObj.getJSONObject("data");

            if (dataObj != null) {
                JSONArray dataArray = dataObj.getJSONArray("data");

                if (dataArray != null && dataArray.length() > 0) {
                    // Built only for a non-empty array, so an empty reply returns null.
                    commentList = new ArrayList<Comment>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject commentObj = dataArray.getJSONObject(i);
                        if (commentObj != null) {
                            Comment comment = getComment(commentObj);

                            commentList.add(comment);
                        }
                    }
                }
            }
        } catch (JSONException eJson) {
            Logger.d(TAG, "JSONException", eJson);
        }

        return commentList;
    }

    public Comment getComment(JSONObject commentObj) throws JSONException {
        Comment comment = new Comment();

        comment.setCommentId(commentObj.optLong("id"));
        comment.setCommentDesc(commentObj.optString("desc"));
        comment.setCommentContent(commentObj.optString("content"));
        // The comment time is kept as the raw string; absent keys give an empty string, or 0 for
        // the id.
        comment.setCommentCreateTime(commentObj.optString("commenttime"));
        comment.setUserName(commentObj.optString("username"));

        return comment;
    }
}
