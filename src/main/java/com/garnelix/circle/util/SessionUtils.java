package com.garnelix.circle.util;

import com.garnelix.circle.data.core.vo.FeedbackParams;
import com.garnelix.circle.data.network.accessory.models.Accessory;

import app.util.FeedbackHelper;

import java.util.List;

/**
 * Session facts for the contact form: the feedback payload (app, phone, account and camera
 * details) built by FeedbackHelper.
 */
public class SessionUtils {

    public FeedbackParams createFeedbackParams(List<Accessory> accessories, String currentAccessoryId) {
        return new FeedbackHelper().buildFeedbackParams(accessories, currentAccessoryId);
    }
}
