package org.valrivik.plugin.survey.android;

import androidx.core.content.FileProvider;

/**
 * Dedicated FileProvider for the survey plugin's images.
 */
public class SurveyImageProvider extends FileProvider {
}
