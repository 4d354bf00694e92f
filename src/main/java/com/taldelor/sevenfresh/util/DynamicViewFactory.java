/*
 * Turns a tree of DynamicCMS nodes into Android views. buildView dispatches on each node's view
 * type to build a linear or relative container, image, text, video, news flipper, carousel or
 * custom widget, recursing through sub-nodes and adding each result to the given parent, or
 * returning it when the parent is null. Children of RelativeLayout containers go through
 * addRelativeChild, which attaches RelativeLayout params and dock rules instead. Before recursing,
 * each container writes the width its children may use into their parentWidth, which computeWidth
 * turns into pixels for percentage widths. Every click path posts a message with what = 15 and a
 * bundle holding the url type and url to one static Handler, shared by all per-uuid instances and
 * replaced whenever getInstance receives a non-null handler.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.DynamicHomeObj.ActionPoint;
import com.taldelor.sevenfresh.bean.DynamicHomeObj.DynamicCMS;
import com.taldelor.sevenfresh.bean.SeckilPriceBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.widget.DynamicGridView;
import com.taldelor.sevenfresh.widget.HorizontalFloorView;
import com.taldelor.sevenfresh.widget.HotspotView;
import com.taldelor.sevenfresh.widget.HotspotView.OnRangeClickListener;
import com.taldelor.sevenfresh.widget.MemberCodeView;
import com.taldelor.sevenfresh.widget.NoPaddingTextView;
import com.taldelor.sevenfresh.widget.SizedVideoView;
import com.taldelor.sevenfresh.widget.scroll.DynamicCmsCycleView;

import java.util.HashMap;
import java.util.List;

/**
 * 动态布局管理类，用于将动态CMS信息生产成界面，并返回一个或多个界面
 */
public class DynamicViewFactory {
	/**
	 * Factories keyed by the request uuid. Nothing in this class removes entries, so each distinct
	 * uuid keeps its factory, and the views it caches, for as long as the class is loaded.
	 */
	private static HashMap<String, DynamicViewFactory> instances = new HashMap<String, DynamicViewFactory>();

	/**
	 * Shared by every instance. The click listeners read this field when the click happens, not
	 * when the view is built, so a later getInstance with another handler also redirects clicks
	 * from views built earlier.
	 */
	private static Handler handler;
	/**
	 * The one widget view reused by createWidgetView for every type 13 node this factory builds;
	 * buildView detaches it from its old parent before adding it again.
	 */
	com.taldelor.sevenfresh.widget.PagerSlidingView cachedSectionView;
    /**轮播图处理offset
     * */private int flipperOffset = 0;

	/**
	 * Price list searched by createTextView: a price or strike-through text whose toUrl equals a
	 * sku id shows that sku's price. When this is null the lookup is skipped and the node's title
	 * is used.
	 */
	private List<SeckilPriceBean.Skus> skus;

	/**
	 * @param uuid 生产view的请求uuid
	 */
	public static DynamicViewFactory getInstance(Handler handler, String uuid) {
		// A null handler keeps the previous one, so callers can fetch an existing factory without
		// replacing the handler that clicks are sent to.
		if (handler != null) {
			DynamicViewFactory.handler = handler;
		}
		// Two calls with the same uuid return the same instance, along with its flipperOffset, sku
		// list and cached widget view.
		DynamicViewFactory vf = instances.get(uuid);
		if (vf == null) {
			vf = new DynamicViewFactory();
			instances.put(uuid, vf);
		}
		return vf;
	}

	/**
	 * 根据DynamicCMS的组件类型生成view并添加到父控件中
	 *
	 * @return 父控件为空时返回生成的view，否则返回null
	 */
	public View buildView(LinearLayout group, DynamicCMS cms,
										Context activity, boolean isEffect, String uuid) {
		// A null node yields nothing, for both the attached and the detached call.
		if (cms == null) {
			return null;
		}
		// Type 1 is a container. isRelative picks a RelativeLayout, whose children go through
		// addRelativeChild, or a LinearLayout, whose children recurse into buildView.
		if (cms.getViewType() == 1) {
            if ("2222".equals(cms.getDtId())){
                Log.i("ww","ww");
            }
			View layout = null;
			if (cms.isRelative()) {
				RelativeLayout view = null;
				try {
					// createRelativeLayout throws on a bad colour string or a non-numeric corner
					// radius. The exception is printed and the whole container, with its subtree,
					// is dropped.
					layout = view = createRelativeLayout(cms, activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (layout == null) {
					return null;
				}
				List<DynamicCMS> subViews = cms.getSubViews();
				if (subViews != null) {
					for (int i = 0; i < subViews.size(); i++) {
						DynamicCMS viewCms = subViews.get(i);
						if (viewCms != null) {
							// Children get the container's raw LayoutParams width. Unlike the
							// linear branch, padding is not subtracted, and an "auto" container
							// passes WRAP_CONTENT (-2) rather than a pixel count.
							viewCms.setParentWidth(((RelativeLayout.LayoutParams) view.getLayoutParams()).width);
							addRelativeChild(view, viewCms, activity,
									isEffect, uuid);
						}
					}
				}
				// createRelativeLayout always sets RelativeLayout params, so the fallback only
				// guards a missing value.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if(params==null){
					params = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				}
				// The dock rules go onto the container's own RelativeLayout params. The view is
				// then added with new LinearLayout params that copy only width, height and
				// margins, so those rules do not reach a LinearLayout parent.
				if (!"".equals(cms.getDock())) {
					applyDockRules(params, cms);
				}
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(params.width, params.height);
				params1.setMargins(cms.getMarginLeft(), cms.getMarginTop(), cms.getMarginRight(), cms.getMarginBottom());
				// Detached mode: the built view is returned unattached. fillFlipper uses this to
				// collect flipper pages.
				if (group == null) {
					return layout;
				}
				group.addView(layout, params1);
			}else {
				LinearLayout view = null;
				// Unlike addRelativeChild, this call is not wrapped in a try, so a bad colour or
				// radius here propagates to the caller.
				layout = view = createLinearLayout(cms, activity);
				// A caller's true is kept. Otherwise the subtree becomes clickable-styled when
				// this container has at least one action point. For example, a container with two
				// action points built with isEffect false passes true to all of its children, and
				// they pass it further down.
				if (!isEffect) {
					if (cms.getActionPoints() == null) {
						isEffect = false;
					} else if (cms.getActionPoints().size() <= 0) {
						isEffect = false;
					} else {
						isEffect = true;
					}
				}
				List<DynamicCMS> subViews = cms.getSubViews();
				if (subViews != null) {
					for (int i = 0; i < subViews.size(); i++) {
						DynamicCMS viewCms = subViews.get(i);
						if (viewCms != null) {
							// Children share the container's inner width. For a 300 px container
							// with 10 px padding on each side, children get 280, so a "50%" child
							// becomes 140 px minus its own margins.
							viewCms.setParentWidth(((LinearLayout.LayoutParams) view.getLayoutParams()).width - cms.getPaddingLeft() - cms.getPaddingRight() );
							buildView(view, viewCms, activity,
									isEffect, uuid);
						}
					}
				}
				// A docked container gets fresh wrap-content RelativeLayout params carrying only
				// the dock rules. These replace the size and margins that createLinearLayout set.
				if (!"".equals(cms.getDock())) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					applyDockRules(params, cms);
					if (group == null) {
						return layout;
					}
					group.addView(layout, params);
				} else {
					if (group == null) {
						return layout;
					}
					// Adding without params keeps the LinearLayout params built in
					// createLinearLayout, including margins.
					group.addView(layout);
				}
			}
		} else if (cms.getViewType() == 2) {
			// Returns null when the node has no image URL, in which case nothing is added.
			View layout = createImageView(cms, activity, isEffect, false);
			if (layout != null) {
				// The gravity is set on the parent group, not the image, so it positions every
				// child of that group.
				int gravity = computeGravity(cms);
				// -999 is the "no alignment given" marker from computeGravity.
				if (gravity != -999 && group != null) {
					group.setGravity(gravity);
				}
				if (group == null) {
					return layout;
				}
				group.addView(layout);
			}
		} else if (cms.getViewType() == 3) {
			// With no group the text view is returned before any parent gravity is touched.
			View layout = createTextView(cms, activity, false);
			if (group == null) {
				return layout;
			}
			// Alignment is written into the parent, so when several text children set it, the last
			// one built decides the group's alignment.
			int horizonGavity = horizontalGravity(cms.getHorizentalAlign());
			if (horizonGavity != -999) {
				group.setHorizontalGravity(horizonGavity);
			}
			int verticalGavity = verticalGravity(cms.getVerticalAlign());
			if (verticalGavity != -999) {
				group.setVerticalGravity(verticalGavity);
			}
			group.addView(layout);
		} else if (cms.getViewType() == 13) {
			// Types 13, 10, 14, 7, 17, 8 and 12 need a non-null group, because they add to it
			// unconditionally. The widget is the shared cached view, so it is removed from any
			// earlier parent first; Android allows a view only one parent at a time.
			View layout =  createWidgetView(cms, activity, isEffect, uuid);
			ViewParent parent = layout.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(layout);
			}
			// Fixed height of 430 dp, converted to pixels. For example, at density 3 this is 1290
			// px.
			group.addView(layout, LayoutParams.MATCH_PARENT,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 430, activity.getResources().getDisplayMetrics()));
		}else if (cms.getViewType() == 10) {
			View layout = createVideoView(cms, activity);
			group.addView(layout);
		}else if (cms.getViewType() == 14) {
			// The width is computed only to derive the height. The carousel itself receives the
			// node's parentWidth. The cast requires the context to be a FragmentActivity.
			int viewWidth = computeWidth(cms, activity);
			int height=computeHeight(viewWidth,cms,activity);
			DynamicCmsCycleView cycleView = new com.taldelor.sevenfresh.widget.scroll.DynamicCmsCycleView(
					(android.support.v4.app.FragmentActivity)activity, cms, handler, cms.getParentWidth(),height,isEffect,uuid);
			group.addView(cycleView);
        }else if (cms.getViewType() == 7) {
            View layout = createNewsView(cms,activity,uuid);
            group.addView(layout);
        }else if (cms.getViewType() == 17) {
            if ("aaaa".equals(cms.getDtId())){
                Log.i("dd","");
            }
            HorizontalFloorView cycleView = new com.taldelor.sevenfresh.widget.HorizontalFloorView(
                    activity, cms, handler, uuid);
            group.addView(cycleView);
        }
        else if (cms.getViewType() == 8) {
            MemberCodeView memberCodeView = new MemberCodeView((android.support.v4.app.FragmentActivity) activity);
            group.addView(memberCodeView);
        }else if (cms.getViewType() == 12) {
            DynamicGridView dynamicGridView = new DynamicGridView((android.support.v4.app.FragmentActivity) activity, cms, handler);
            group.addView(dynamicGridView, createLayoutParams(cms, activity));
        }
        // null means the view was attached to group, or that the type matched none of the branches
        // and nothing was built.
        return null;
    }

    /**
     * Dock keywords are found by substring, so "top|left" adds both rules. Any positive margin
     * also pins that edge. For example, an empty dock with marginTop 8 still adds
     * ALIGN_PARENT_TOP, and docking to both left and right stretches the view between the parent's
     * edges.
     */
    private void applyDockRules(RelativeLayout.LayoutParams params, DynamicCMS cms) {
        if (cms.getDock().contains("right") || cms.getMarginRight() > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if (cms.getDock().contains("top") || cms.getMarginTop() > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if (cms.getDock().contains("bottom") || cms.getMarginBottom() > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (cms.getDock().contains("left") || cms.getMarginLeft() > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (cms.getDock().contains("centerX")) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (cms.getDock().contains("centerY")) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * 圆饼新闻View
     */
    private LinearLayout createNewsView(DynamicCMS cms, Context activity,String uuid) {
        // Inflating with a null root ignores the layout params declared on the XML root, so the
        // caller's addView supplies them.
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.model_news_layout, null);
        ViewFlipper flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        fillFlipper(cms, flipper, activity, uuid);
        return view;
    }

    /**
     * 生成新闻滚动View
     * @param cms 新闻滚动控件
     */
    private void fillFlipper(DynamicCMS cms, ViewFlipper flipper, Context activity,String uuid) {
        // With no sub-nodes the flipper stays empty and no animation is started.
        List<DynamicCMS> viewCmsList = cms.getSubViews();
        if (viewCmsList == null || viewCmsList.size() == 0) {
            return;
        }
        int viewCount = viewCmsList.size();
        // Width available to each page. For example, on a 1080 px screen at density 3 with
        // flipperOffset 200, this is 1080 - 90 - 200 = 790 px.
        int parentWidth = XstoreApp.screenWidth - DeviceUtils.dpToPx(activity,30)-flipperOffset;
        for (int i = 0; i < viewCount; i++) {
            DynamicCMS viewCms = viewCmsList.get(i);
            if (viewCms != null) {
                viewCms.setParentWidth(parentWidth);
                // Built detached with isEffect false. Only types 1, 2 and 3 return a view when
                // group is null, and null results are skipped.
                View tmpView = buildView(null, viewCms, activity, false, uuid);
                if (tmpView != null) {
                    flipper.addView(tmpView);
                }
            }
        }
        // Loading the push animations or starting the flipper may throw. Any failure is printed,
        // and the pages stay in place without flipping.
        try {
            flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_up_out));
            flipper.startFlipping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据宽度与停靠方式生成RelativeLayout参数
     */
	private RelativeLayout.LayoutParams createLayoutParams(DynamicCMS cms, Context activity) {
		// A missing width is treated as "auto", which leaves WRAP_CONTENT.
		String width = cms.getWidth();
		if (width == null) {
			width = "auto";
		}
		int tmpWidth = -2;
        // A percentage is taken of parentWidth without subtracting margins, unlike computeWidth.
        // For example, "50%" of 600 gives 300.
        if(width.endsWith("%")) {
            tmpWidth = (int) (Float.valueOf(Float.parseFloat(width.substring(0,
                    width.indexOf("%")))/100) * cms.getParentWidth());
        }else if(width.equals("auto")) {
            tmpWidth =  -2;
        }else {
            // A plain number is read as dp through Integer.valueOf, so a decimal such as "12.5"
            // throws NumberFormatException here, while computeWidth accepts it.
            tmpWidth = (int)TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            Integer.valueOf(width),
                            activity.getResources().getDisplayMetrics());
        }
		// Height is always WRAP_CONTENT here, whatever the node's height or ratio says.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tmpWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins and alignments are set only when a dock is given. Unlike applyDockRules, this
		// does not handle centerY and does not turn margins into alignments.
		if (!"".equals(cms.getDock())) {
			if (cms.getDock().contains("right")) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			if (cms.getDock().contains("top")) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			if (cms.getDock().contains("bottom")) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			if (cms.getDock().contains("left")) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			if (cms.getDock().contains("centerX")) {
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
					cms.getMarginRight(), cms.getMarginBottom());
		}
		return params;
	}

	// cached view be shared.
	private View createWidgetView(DynamicCMS cms, Context activity,
								  boolean isEffect, String uuid) {
        // 40 dp is taken off the node's parentWidth, and the result is written back into the node
        // itself.
        int padding = DeviceUtils.dpToPx(activity, 40);
		cms.setParentWidth(cms.getParentWidth() - padding);
		// When a widget view already exists it is refilled with this node's data, so this factory
		// shows at most one such widget at a time.
		if (cachedSectionView != null) {
			cachedSectionView.setData((android.support.v4.app.FragmentActivity) activity, cms, isEffect);
		} else {
			cachedSectionView = new com.taldelor.sevenfresh.widget.PagerSlidingView(
					(android.support.v4.app.FragmentActivity) activity, cms, isEffect, uuid);
		}
		return cachedSectionView;
	}

	/**
	 * Counterpart of buildView for children of a RelativeLayout: each child gets RelativeLayout
	 * params so dock rules apply. It always attaches to group, and it handles types 1, 2, 3, 7,
	 * 10, 12, 17 and 8; types 13 and 14 are ignored here.
	 */
	public void addRelativeChild(RelativeLayout group, DynamicCMS cms,
								 Context activity, boolean isEffect, String uuid) {
		if (cms != null) {
			if (cms.getViewType() == 1) {
				LinearLayout view = null;
				RelativeLayout view1 = null;
				if (cms.isRelative()) {
					try {
						// A failure here drops this child and its subtree, and leaves the parent's
						// other children in place.
						view1 = createRelativeLayout(cms, activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (view1 == null) {
						return;
					}
					List<DynamicCMS> subViews = cms.getSubViews();
					if (subViews != null) {
						for (int i = 0; i < subViews.size(); i++) {
							DynamicCMS viewCms = subViews.get(i);
							if (viewCms != null) {
								// As in buildView, children get the raw LayoutParams width, with
								// no padding subtracted.
								viewCms.setParentWidth(((RelativeLayout.LayoutParams) view1.getLayoutParams()).width);
								addRelativeChild(view1, viewCms, activity,
										isEffect, uuid);
							}
						}
					}
					// When docked, the params from createRelativeLayout are reused, with the
					// alignments added and margins set again. Without a dock, the view keeps those
					// params, which already carry margins.
					if (!"".equals(cms.getDock())) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
						if(params==null){
							params = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
						}
						applyDockRules(params, cms);
						params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
								cms.getMarginRight(), cms.getMarginBottom());
						group.addView(view1, params);
					} else {
						group.addView(view1);
					}
				} else {
					try {
						// The try lets a bad colour or radius drop just this child instead of
						// aborting the parent.
						view = createLinearLayout(cms, activity);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (view == null) {
						return;
					}

					List<DynamicCMS> subViews = cms.getSubViews();
					if (subViews != null) {
						for (int i = 0; i < subViews.size(); i++) {
							DynamicCMS viewCms = subViews.get(i);
							if (viewCms != null) {
								// Children get the container width minus padding, as in buildView.
								viewCms.setParentWidth(((LinearLayout.LayoutParams) view.getLayoutParams()).width - cms.getPaddingLeft() - cms.getPaddingRight() );
								buildView(view, viewCms, activity,
										isEffect, uuid);
							}
						}
					}
					// A margin alone is enough to build RelativeLayout params, since
					// applyDockRules turns each positive margin into alignment to that parent
					// edge.
					boolean hasMargin = (cms.getMarginTop() > 0 || cms.getMarginBottom() > 0 || cms.getMarginLeft() > 0 || cms.getMarginRight() > 0);
					if (!"".equals(cms.getDock()) || hasMargin) {
						// The group is a RelativeLayout, so the LinearLayout params from
						// createLinearLayout are replaced with RelativeLayout params of the same
						// width and height.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								view.getLayoutParams().width,
								view.getLayoutParams().height);
						applyDockRules(params, cms);
						params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
								cms.getMarginRight(), cms.getMarginBottom());
						group.addView(view, params);
					} else {
						// With no dock or margin, this child's alignment becomes the parent's
						// gravity, which also moves the parent's other children that are not
						// otherwise positioned.
						group.setGravity(computeGravity(cms));
						group.addView(view);
					}
				}
			} else if (cms.getViewType() == 2) {
				if ("".equals(cms.getDtId())) {
					Log.i("", "");
				}
				RelativeLayout.LayoutParams params = null;
				View view = createImageView(cms, activity, isEffect, true);
				if (view != null) {
					// The cast holds because createImageView was called with isRelative true and
					// so built RelativeLayout params.
					params = (RelativeLayout.LayoutParams) view.getLayoutParams();
					boolean hasMargin = (cms.getMarginTop() > 0 || cms.getMarginBottom() > 0 || cms.getMarginLeft() > 0 || cms.getMarginRight() > 0);
					if (!"".equals(cms.getDock()) || hasMargin) {
						applyDockRules(params, cms);
					}
					group.addView(view, params);
				}
			} else if (cms.getViewType() == 3) {
				if ("dddddddddddddd".equals(cms.getDtId())) {
					Log.i("", "");
				}
				TextView view = createTextView(cms, activity, true);
				// createTextView was called with isRelative true, so these params are
				// RelativeLayout params.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if (!"".equals(cms.getDock())) {
					applyDockRules(params, cms);
				}
				if (params != null) {
					group.addView(view, params);
				} else {
					group.addView(view);
				}
			} else if (cms.getViewType() == 7) {
                View layout = createNewsView(cms,activity,uuid);

                group.addView(layout);
            }else if (cms.getViewType() == 10) {
				View layout = createVideoView(cms,activity);
				group.addView(layout);
			} else if (cms.getViewType() == 12) {
				DynamicGridView dynamicGridView = new DynamicGridView((android.support.v4.app.FragmentActivity) activity, cms, handler);
				group.addView(dynamicGridView, createLayoutParams(cms, activity));

			} else if (cms.getViewType() == 17) {

				HorizontalFloorView horizontalFloorView = new HorizontalFloorView(activity, cms, handler, uuid);
				group.addView(horizontalFloorView);
			}
			else if (cms.getViewType() == 8) {
                MemberCodeView memberCodeView = new MemberCodeView((android.support.v4.app.FragmentActivity) activity);
                group.addView(memberCodeView);
            }
        }
    }

	/**
	 * 创建RelativeLayout并设置其属性
	 */
	private RelativeLayout createRelativeLayout(DynamicCMS cms, Context activity) {
		final RelativeLayout view = new RelativeLayout(activity);
		if ("dayskulist".equals(cms.getDtId())) {
			Log.i("", "");
		}
		String backgroundColor = cms.getBackgroundColor();
		// A null or empty colour leaves no background. Color.parseColor throws on a malformed
		// value.
		if (backgroundColor != null && !"".equals(backgroundColor)) {
			view.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		String borderColor = cms.getBorderColor();
		// A border colour builds a GradientDrawable with a stroke of at least 1 px. This drawable
		// replaces the plain background colour set above.
		if (borderColor != null) {
			GradientDrawable drawable = new GradientDrawable();
			int borderWidth = (int) cms.getBorderWidth();
			if (borderWidth < 1) {
				borderWidth = 1;
			}
			drawable.setStroke(borderWidth, Color.parseColor(borderColor));
			String tmpRadius = cms.getCornerRadius();
			// Radii containing "%" are skipped. Any other radius is used as raw pixels, with no dp
			// conversion.
			if (tmpRadius != null && !tmpRadius.contains("%")) {
				drawable.setCornerRadius(Float.valueOf(cms.getCornerRadius()));
			}
			view.setBackground(drawable);
		} else if (cms.getCornerRadius() != null && !cms.getCornerRadius().equals("")) {
			String strokeColor;
			if(borderColor != null) {
				strokeColor = borderColor;
			}else {
				strokeColor = cms.getBackgroundColor();
			}
			GradientDrawable drawable = new GradientDrawable();
			int borderWidth = (int) cms.getBorderWidth();
			if (strokeColor != null && !"".equals(strokeColor)) {
				drawable.setStroke(borderWidth, Color.parseColor(strokeColor));
			}
			String tmpRadius = cms.getCornerRadius();
			if (tmpRadius != null && !tmpRadius.contains("%")) {
				drawable.setCornerRadius(Float.valueOf(cms.getCornerRadius()));
			}
			if (backgroundColor != null && !"".equals(backgroundColor)) {
				drawable.setColor(Color.parseColor(backgroundColor));
			}
			view.setBackground(drawable);
		}
		// Opacity is scaled to 0-255; for example, 0.5 gives 127. A result of 0, from an opacity
		// that is zero or unset, leaves the background fully opaque rather than hiding it.
		int alpha = (int) (255 * cms.getOpacity());
		if (alpha != 0) {
			if(view.getBackground() != null) {
				view.getBackground().setAlpha(alpha);
			}
		}

		// Width is resolved first because a ratio or percentage height is derived from it.
		int viewWidth = computeWidth(cms, activity);
		int height = computeHeight(viewWidth, cms, activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				viewWidth, height);
		params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
				cms.getMarginRight(), cms.getMarginBottom());
		view.setLayoutParams(params);
		// Only the first action point is sent on click, however many the node has.
		if (cms.getActionPoints() != null) {
			final List<ActionPoint> actionPoints = cms.getActionPoints();
			if (actionPoints.size() > 0) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt(
								"urltype",
								actionPoints.get(0)
                                        .getUrlType());
						bundle.putString(
								"url",
								actionPoints.get(0)
                                        .getToUrl());
						bundle.putString("",
								cms.getSkuId());
                        bundle.putString("",
                                cms.getClsTag());
						// The handler is read from the static field at click time. This requires
						// getInstance to have received a non-null handler at some point.
						Message msg = handler.obtainMessage();
						msg.setData(bundle);
						// Every click path in this class uses what = 15, so the receiver cannot
						// tell from it which kind of view was clicked.
						msg.what = 15;
						handler.sendMessage(msg);
					}
				});
			}
		}
		return view;
	}

	private HotspotView createImageView(DynamicCMS cms, Context activity,
										boolean isEffect, boolean isRelative) {
		if ("leftimg".equals(cms.getDtId())) {
			Log.i("", "");
		}
		HotspotView view = null;
		String url = cms.getImgUrl();
		// No URL means no view. buildView and addRelativeChild then add nothing.
		if (url == null || "".equals(url)) {
			return null;
		}

		view = new HotspotView(activity, isEffect);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);

		int viewWidth = computeWidth(cms, activity);
        if("trottinglampimg".equals(cms.getDtId())){
            // Records the space this image takes in its row, so that fillFlipper can narrow the
            // pages built after it.
            flipperOffset = viewWidth+cms.getMarginLeft();
        }

        int height = computeHeight(viewWidth, cms, activity);
		List<ActionPoint> actionPoints = cms.getActionPoints();
		// Hotspot data and the range listener are set only when there are action points. Each
		// range click posts the action point of the range that was clicked, plus the node's class
		// tag.
		if (actionPoints != null && actionPoints.size() > 0) {
			view.setData(viewWidth, height, cms);
			view.setOnRangeClickListener(new OnRangeClickListener() {
				@Override
                public void onRangeClick(View view,
                                         ActionPoint actionPoint, DynamicCMS cms) {
					Bundle bundle = new Bundle();
					bundle.putInt("urltype",
							actionPoint.getUrlType());
					bundle.putString("url", actionPoint.getToUrl());
					bundle.putString("", cms.getClsTag());
					Message msg = handler.obtainMessage();
					msg.setData(bundle);
					msg.what = 15;
					handler.sendMessage(msg);
				}
			});
		}
		// The params class must match the parent: RelativeLayout params when added through
		// addRelativeChild, LinearLayout params otherwise.
		if (isRelative) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					viewWidth, height);
			params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
					cms.getMarginRight(), cms.getMarginBottom());
			view.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					viewWidth, height);
			params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
					cms.getMarginRight(), cms.getMarginBottom());
			view.setLayoutParams(params);
		}
		view.setPadding(cms.getPaddingLeft(), cms.getPaddingTop(),
				cms.getPaddingRight(), cms.getPaddingBottom());
		String cornerRadius = cms.getCornerRadius();
		if (cornerRadius != null && !"".equals(cornerRadius)) {
			// Exactly "50%" loads a circular image. Any other value must be a number in dp; for
			// example, "8" at density 3 rounds the corners by 24 px.
			if ("50%".equals(cms.getCornerRadius())) {
				ImageLoader.loadCircleImage(activity, cms.getImgUrl(),
						view);
			} else {
				float rediusInPx = DeviceUtils.dpToPx(activity, Float.valueOf(cornerRadius));
				ImageLoader.loadRoundedImage(activity, cms.getImgUrl(),
						view, rediusInPx);
			}
		} else {
			ImageLoader.loadImageSimple(activity, view, cms.getImgUrl());
		}
		return view;

	}

	/**
	 * Order of precedence is the width-to-height ratio, then the ad ratio, then an explicit
	 * height. A ratio divides the width: width 300 with ratio "1.5" gives 200. With an "auto"
	 * width of -2, the same ratio gives -1.33, which truncates to -1, the MATCH_PARENT constant.
	 */
	private int computeHeight(int viewWidth, DynamicCMS cms,
							  Context activity) {
		if ("test".equals(cms.getDtId())) {
			Log.i("", "");
		}
		int height = 0;
		String ratioValue = cms.getWHScale();
		if (ratioValue == null || ratioValue.equals("")) {
			ratioValue = cms.getADScale();
		}
		if (ratioValue != null && !"".equals(ratioValue)) {
			float ratio = Float.parseFloat(ratioValue);
			height = (int) (viewWidth / ratio);
		} else {
			String heightString = cms.getHeight();
			if (heightString != null && !heightString.equals("")) {
				if (heightString.endsWith("%")) {
					// A percentage height is taken of the view's own width, not of any parent
					// height. For example, "50%" with width 300 gives 150.
					height = (int) (Float.valueOf(Float.parseFloat(heightString
							.substring(0, heightString.indexOf("%")))/100) * viewWidth);
				} else if (heightString.equals("auto")) {
					height = LayoutParams.WRAP_CONTENT;
				} else {
					height = (int)TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							Float.valueOf(heightString),
							activity.getResources().getDisplayMetrics());
				}
			}
		}
		// No usable size, or a ratio that rounds to 0 px, falls back to WRAP_CONTENT.
		if (height==0) height = LayoutParams.WRAP_CONTENT;
		return height;
	}

	/**
	 * Null or "auto" gives WRAP_CONTENT. A percentage of parentWidth has both horizontal margins
	 * taken off: "50%" of 600 with margins 10 and 10 gives 280. Any other value is dp converted to
	 * pixels.
	 */
	private int computeWidth(DynamicCMS cms, Context activity) {
		int viewWidth = -2;
		String widthString = cms.getWidth();
		if (widthString != null) {
			if (widthString.endsWith("%")) {
				viewWidth = (int) (Float.valueOf(Float.parseFloat(widthString
							.substring(0, widthString.indexOf("%")))/100) * cms.getParentWidth())
						- cms.getMarginLeft() - cms.getMarginRight();
			} else if (widthString.equals("auto")) {
				viewWidth = LayoutParams.WRAP_CONTENT;
			} else {
				viewWidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						Float.valueOf(widthString),
						activity.getResources().getDisplayMetrics());
			}
		}
		return viewWidth;
	}

	private SizedVideoView createVideoView(DynamicCMS cms,
										   Context activity) {
		SizedVideoView view = new SizedVideoView(activity);
		view.setMediaController(new MediaController(activity));
		view.setVideoURI(Uri.parse(cms.getSrc()));
		String widthString = cms.getWidth();
		int viewWidth;
		// Percentage widths here ignore margins, unlike computeWidth, which is used only for the
		// other cases.
		if (widthString != null && widthString.endsWith("%")) {
			viewWidth = (int) (Float.valueOf(Float.parseFloat(widthString
					.substring(0, widthString.indexOf("%")))/100) * cms.getParentWidth());
		} else {
			viewWidth = computeWidth(cms, activity);
		}
		int height = 0;
		String heightString = cms.getHeight();
		// An explicit height, integer dp only, wins over the ratio. With neither, the height stays
		// 0.
		if (heightString != null && !heightString.equals("")) {
			height = (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					Integer.valueOf(heightString),
					activity.getResources().getDisplayMetrics());
		} else {
			String ratioValue = cms.getWHScale();
			if (ratioValue != null) {
				height = (int) (viewWidth / Float.valueOf(ratioValue));
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWidth, height);
		view.setLayoutParams(params);
		// Puts the video surface above the window's other content, then starts playback as soon as
		// the view is built.
		view.setZOrderOnTop(true);
		view.start();
		return view;
	}

	/**
	 * 创建linearLayout并设置其属性
	 */
	private LinearLayout createLinearLayout(DynamicCMS cms, Context activity) {
		if ("todaytitleitem".equals(cms.getDtId())) {
			Log.i("", "");
		}
		final LinearLayout view = new LinearLayout(activity);
		// Descendants cannot take focus, so focus and clicks stay with the container, which holds
		// the action-point listener.
		view.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
		// "1" is horizontal and "2" is vertical. Any other value keeps LinearLayout's default
		// orientation, which is horizontal.
		if ("1".equals(cms.getOrientation())) {// horizontal-
			view.setOrientation(LinearLayout.HORIZONTAL);

		} else if ("2".equals(cms.getOrientation())) {// vertical
			view.setOrientation(LinearLayout.VERTICAL);
		}
		String backgroundColor = cms.getBackgroundColor();
		if (backgroundColor != null && !"".equals(backgroundColor)) {
			view.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		String borderColor = cms.getBorderColor();
		// Unlike the relative container, a bordered linear container also fills its drawable with
		// the background colour, so the colour survives the background being replaced.
		if (borderColor != null) {
			GradientDrawable drawable = new GradientDrawable();
			int borderWidth = (int) cms.getBorderWidth();
			if (borderWidth < 1) {
				borderWidth = 1;
			}
			drawable.setStroke(borderWidth, Color.parseColor(borderColor));
			String tmpRadius = cms.getCornerRadius();
			if (tmpRadius != null && !tmpRadius.contains("%")) {
				drawable.setCornerRadius(Float.valueOf(cms.getCornerRadius()));
			}
			if (backgroundColor != null && !"".equals(backgroundColor)) {
				drawable.setColor(Color.parseColor(backgroundColor));
			}
			view.setBackground(drawable);
		} else if (cms.getCornerRadius() != null && !cms.getCornerRadius().equals("")) {
			String strokeColor;
			if(borderColor != null) {
				strokeColor = borderColor;
			}else {
				strokeColor = cms.getBackgroundColor();
			}
			GradientDrawable drawable = new GradientDrawable();
			int borderWidth = (int) cms.getBorderWidth();
			if (strokeColor != null && !"".equals(strokeColor)) {
				drawable.setStroke(borderWidth, Color.parseColor(strokeColor));
			}
			String tmpRadius = cms.getCornerRadius();
			if (tmpRadius != null && !tmpRadius.contains("%")) {
				drawable.setCornerRadius(Float.valueOf(cms.getCornerRadius()));
			}
			if (backgroundColor != null && !"".equals(backgroundColor)) {
				drawable.setColor(Color.parseColor(backgroundColor));
			}
			view.setBackground(drawable);
		}
		int alpha = (int) (255 * cms.getOpacity());
		if (alpha != 0) {
			if(view.getBackground() != null) {
				view.getBackground().setAlpha(alpha);
			}
		}

		int viewWidth = computeWidth(cms, activity);
		int height = computeHeight(viewWidth, cms, activity);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWidth, height);
		params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
				cms.getMarginRight(), cms.getMarginBottom());
		view.setLayoutParams(params);
		// Horizontal and vertical gravity are set separately. A matching txtAlign below then calls
		// setGravity, which replaces both. For example, txtAlign "1" leaves only CENTER_VERTICAL.
		int horizonGavity = horizontalGravity(cms.getHorizentalAlign());
		if (horizonGavity != -999) {
			view.setHorizontalGravity(horizonGavity);
		}
		int verticalGavity = verticalGravity(cms.getVerticalAlign());
		if (verticalGavity != -999) {
			view.setVerticalGravity(verticalGavity);
		}
		if ("0".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.LEFT);
		} else if ("1".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.CENTER_VERTICAL);
		} else if ("2".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.RIGHT);
		}
		view.setPadding(cms.getPaddingLeft(), cms.getPaddingTop(),
				cms.getPaddingRight(), cms.getPaddingBottom());
		if (cms.getActionPoints() != null) {
			final List<ActionPoint> actionPoints = cms.getActionPoints();
			if (actionPoints.size() > 0) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt(
								"urltype",
								actionPoints.get(0)
                                        .getUrlType());
						bundle.putString(
								"url",
								actionPoints.get(0)
                                        .getToUrl());
						bundle.putString("",
								cms.getSkuId());
                        bundle.putString("",
                                cms.getClsTag());
						Message msg = handler.obtainMessage();
						msg.setData(bundle);
						msg.what = 15;
						handler.sendMessage(msg);
					}
				});
			}
		}
		return view;
	}

	public TextView createTextView(DynamicCMS cms, Context activity, boolean isRelative) {
		if ("".equals(cms.getDtId())) {
			Logger.d("", "");
		}
		// Padding is cleared so that margins alone position the text.
		TextView view = new NoPaddingTextView(activity);
		view.setPadding(0, 0, 0, 0);
		String tmp = cms.getTxtColor();
		if (tmp != null && !tmp.equals("")) {
			view.setTextColor(Color.parseColor(tmp));
		}
		String backgroundColor = cms.getBackgroundColor();
		if (backgroundColor != null && !backgroundColor.equals("")) {
			view.setBackgroundColor(Color.parseColor(backgroundColor));
		}
		String borderColor = cms.getBorderColor();
		if (borderColor != null) {
			GradientDrawable drawable = new GradientDrawable();
			int borderWidth = (int) cms.getBorderWidth();
			if (borderWidth < 1) {
				borderWidth = 1;
			}
			drawable.setStroke(borderWidth, Color.parseColor(borderColor));
			String tmpRadius = cms.getCornerRadius();
			if (tmpRadius != null && !tmpRadius.contains("%")) {
				drawable.setCornerRadius(Float.valueOf(cms.getCornerRadius()));
			}
			if (backgroundColor != null && !"".equals(backgroundColor)) {
				drawable.setColor(Color.parseColor(backgroundColor));
			}
			view.setBackground(drawable);
		}
		// Text size is an integer in dp. A decimal string throws NumberFormatException.
		tmp = cms.getTxtSize();
		if (tmp != null && !tmp.equals("")) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					(Integer.valueOf(tmp)));
		}
		// Lines must be an integer. A single line is ellipsized at the end, while more lines are
		// only fixed in count.
		if (cms.getTxtLines() != null) {
			int lines = Integer.valueOf(cms.getTxtLines());
			if (lines == 1) {
				view.setEllipsize(TextUtils.TruncateAt.END);
			}
			view.setLines(lines);
		}

		if (cms.getShadowColor() != null) {
			view.setShadowLayer(cms.getShadowRadius(), cms.getShadowDx(),
					cms.getShadowDy(), Color.parseColor(cms.getShadowColor()));
		}
		// setFlags replaces every paint flag, which is why anti-aliasing is turned back on for
		// strike-through. 1 means strike-through and 2 means underline.
		if (cms.getTxtThroLine() == 1) {
			view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			view.getPaint().setAntiAlias(true);
		} else if (cms.getTxtThroLine() == 2) {
			view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		if (cms.isTxtBold()) {
			view.getPaint().setFakeBoldText(true);
		}
		// txtAlign sets gravity first. A gravity from the alignment fields, applied after it,
		// overrides it.
		if ("0".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.LEFT);
		} else if ("1".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.CENTER);
		} else if ("2".equals(cms.getTxtAlign())) {
			view.setGravity(Gravity.RIGHT);
		}

		// The one-second entrance animation starts as soon as the view is built.
		view.startAnimation(createEntranceAnimation());
		int gravity = computeGravity(cms);
		if (gravity != -999) {
			view.setGravity(gravity);
		}
		// Same opacity rule as the containers: 0 leaves the background unchanged.
		int alpha = (int) (255 * cms.getOpacity());
		if (alpha != 0 && view.getBackground() != null)
			view.getBackground().setAlpha(alpha);
		if (cms.getActionPoints() != null) {
			final List<ActionPoint> actionPoints = cms
					.getActionPoints();
			if (actionPoints.size() > 0) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt(
								"urltype",
								actionPoints.get(0)
                                        .getUrlType());
						bundle.putString(
								"url",
								actionPoints.get(0)
                                        .getToUrl());
						bundle.putString("",
								cms.getClsTag());
						Message msg = handler.obtainMessage();
						msg.setData(bundle);
						msg.what = 15;
						handler.sendMessage(msg);
					}
				});
			}
		}

		// Only "100%" fills the parent. Every other width, including other percentages, wraps the
		// text, and computeHeight derives the height from that -2.
		int viewWidth = -2;
		if ("100%".equals(cms.getWidth())) {
			viewWidth = -1;
		}
		int height = computeHeight(viewWidth, cms, activity);
		int padding = DeviceUtils.dpToPx(activity, 1.8f);
		if (isRelative) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					viewWidth, height);
			params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
					cms.getMarginRight(), cms.getMarginBottom());
			view.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					viewWidth, height);
			params.setMargins(cms.getMarginLeft(), cms.getMarginTop(),
					cms.getMarginRight(), cms.getMarginBottom());
			view.setLayoutParams(params);
		}
		// Price text: the first sku whose id matches toUrl supplies the price, and a later match
		// overwrites it. Strike-through text shows the original price, and other text shows the
		// promotion price. Without a match, the title is shown.
		if (cms.isPreMoney()) {
			SpannableString string = null;
			String toUrl = cms.getToUrl();
			if (toUrl != null && !toUrl.equals("")) {
				if (skus != null) {
					for (SeckilPriceBean.Skus sku : skus) {
						if (toUrl.equals(String.valueOf(sku.getSkuId()))) {
							if (cms.getTxtThroLine() == 1) {
								string = new SpannableString(formatText(sku
										.getPrice()));
							} else {
								string = new SpannableString(formatText(sku
										.getPromotionPrice()));
							}
						}
					}
				}
			}
			if (string == null) {
				string = new SpannableString(formatText(cms.getTitle()));
			}
			// The first character is sized to preMoneySize in dp. This needs non-empty text and an
			// integer size.
			string.setSpan(new AbsoluteSizeSpan(
					Integer.valueOf(cms.getPreMoneySize()), true), 0, 1,
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(string);
		} else if (cms.isLatitude()) {
			LocationBean location = LocationHelper.getCurrentLocation();
			if (location != null) {
				LatLng latLng1 = new LatLng(location.getLat(), location.getLon());
				String title = cms.getTitle();
				if (title != null && title.contains(";")) {
					String[] values = title.split(";");
					if (values != null && values.length > 1) {
						try {
							float distance = distanceMeters(latLng1,
									new LatLng(Double.valueOf(values[1]),
											Double.valueOf(values[0])));
							if (distance < 1000) {
								view.setText((int) distance + "");
							} else {
								view.setText(PriceTextUtils.formatPrice(distance, 1000) + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (cms.getTxtThroLine() == 1) {
			String toUrl = cms.getToUrl();
			if (toUrl != null && !toUrl.equals("")) {
				if (skus != null) {
					for (SeckilPriceBean.Skus sku : skus) {
						if (toUrl.equals(String.valueOf(sku.getSkuId()))) {
							view.setText(formatText(sku.getPrice()));
						}
					}
				}
			}
			if ("".equals(view.getText().toString())) {
				view.setText(formatText(cms.getTitle()));
			}
		} else {
			view.setText(cms.getTitle());
		}
		view.setIncludeFontPadding(false);// 去除顶部和底部留白
		return view;
	}

	private String formatText(String src) {
		if (src != null && !src.equals("") && !src.contains("")) {
			if (src.startsWith("")) {
				src = src.substring(1, src.length());
			}
			src = "" + src;
		}
		return src;
	}

	/**
	 * Maps alignment words to horizontal gravity. "center" and "middle" both mean horizontal
	 * centre, and -999 marks an unknown or missing value.
	 */
	private int horizontalGravity(String horizontalAlign) {
		int result = -999;
		if ("left".equals(horizontalAlign)) {
			result = Gravity.LEFT;
		} else if ("right".equals(horizontalAlign)) {
			result = Gravity.RIGHT;
		} else if ("center".equals(horizontalAlign)
				|| "middle".equals(horizontalAlign)) {
			result = Gravity.CENTER_HORIZONTAL;
		}
		return result;
	}

	/**
	 * Only "middle" gives vertical centring. "left", "right" and "center" map to horizontal
	 * gravities even in this vertical lookup.
	 */
	private int verticalGravity(String verticalAlign) {
		int result = -999;
		if ("left".equals(verticalAlign)) {
			result = Gravity.LEFT;
		} else if ("right".equals(verticalAlign)) {
			result = Gravity.RIGHT;
		} else if ("center".equals(verticalAlign)) {
			result = Gravity.CENTER_HORIZONTAL;
		} else if ("middle".equals(verticalAlign)) {
			result = Gravity.CENTER_VERTICAL;
		}
		return result;
	}

	// An alignment that is not set (-999) leaves the other one alone; -999 when neither is set.
	private int computeGravity(DynamicCMS cms) {
		int horizontal = horizontalGravity(cms.getHorizentalAlign());
		int vertical = verticalGravity(cms.getVerticalAlign());
		if (horizontal == -999 || vertical == -999) {
			return horizontal == -999 ? vertical : horizontal;
		}
		// When both are set, the flags combine. For example, "left" with "middle" gives LEFT |
		// CENTER_VERTICAL.
		return horizontal | vertical;
	}

	/**
	 * 创建动画
	 */
	private AnimationSet createEntranceAnimation() {
		// The shared interpolator and the 1000 ms set duration apply to all four child animations,
		// including those added after the duration call. The text fades in, turns once about its
		// centre, grows from zero, and rises from half its height below.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		set.addAnimation(animation);
		set.setDuration(1000L);
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(animation);
		animation = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0f);
		set.addAnimation(animation);
		return set;
	}

    /**
     * Appends a centred footer holding the logo to the end of mainView, with 12 dp of padding
     * above and 14 dp below.
     */
    public void addBottomLogo(LinearLayout mainView, Context context) {
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER);
        bottom.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int space = DeviceUtils.dpToPx(context,12);
        int bottomSpace = DeviceUtils.dpToPx(context,14);
        bottom.setPadding(0, space, 0, bottomSpace);
        bottom.setBackgroundColor(context.getResources().getColor(R.color.aF7F7F7));
        ImageView icon = new ImageView(context);
        icon.setBackgroundResource(R.drawable.bottom_logo);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottom.addView(icon);
        mainView.addView(bottom);
    }

    /**
     * Great-circle distance by the spherical law of cosines with a 6371 km radius, converted to
     * meters. For example, two points 0.001 degrees of latitude apart on one meridian give about
     * 111 m.
     */
    private float distanceMeters(LatLng start, LatLng end) {
		double EARTH_RADIUS = 6371;// 平均半径,km
		double lat1, lon1, lat2, lon2;
		lon1 = start.longitude * (Math.PI / 180);
		lon2 = end.longitude * (Math.PI / 180);
		lat1 = start.latitude * (Math.PI / 180);
		lat2 = end.latitude * (Math.PI / 180);
		double d = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon2 - lon1);
		return (float) Math.abs((Math.acos(d) * EARTH_RADIUS * 1000));
	}
}
