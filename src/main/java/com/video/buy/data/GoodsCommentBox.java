package com.video.buy.data;

import java.util.List;

/**
 * Uses the paged Abl wrapper, so an empty comment list makes success() false.
 */
public class GoodsCommentBox extends Abl<List<GoodsComment>> {
}
