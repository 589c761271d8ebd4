/*
 * Serves two prebuilt page views to the ViewPager: position 0 is the score page and position 1 is
 * the statistics page. Both are built once in the constructor and then added to or removed from
 * the pager, never recreated, so the activity can keep using the same objects through the getters.
 * Page 1's title can be replaced by a custom subtitle.
 */
package ric.ov.TennisScoreKeeper.activities.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import ric.ov.TennisScoreKeeper.R;

final class MainPagerAdapter extends PagerAdapter
{
  private Context context;
  /**
   * Null until the activity sets it. While null, page 1 uses the default statistics subtitle.
   */
  private String customSubtitle;
  private ScorePageView scorePage;
  private StatisticsPageView statisticsPage;
  
  public MainPagerAdapter(Context context)
  {
    this.context = context;
    
    scorePage = new ScorePageView(this.context);
    statisticsPage = new StatisticsPageView(this.context);
  }
  
  @Override
  public void destroyItem(ViewGroup parent, int position, Object item)
  {
    // Only detaches the view. The same instance is added again when the page is instantiated
    // later.
    parent.removeView((View)item);
  }
  
  @Override
  public int getCount()
  {
    return 2;
  }
  
  @Override
  public Object instantiateItem(ViewGroup parent, int position)
  {
    FrameLayout view = null;
    
    switch (position) {
    case 0:
      view = scorePage;
      break;
      
    case 1:
      view = statisticsPage;
      break;
      
    default:
      // Any position other than 0 or 1 throws, matching getCount of 2.
      throw new RuntimeException("Invalid index: " + position);
    }
    
    parent.addView(view);
	return view;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object item)
  {
    // Each page view is its own key object, so identity comparison is enough.
    return (view == item);
  }
  
  /**
   * The activity shows this value as the action bar subtitle, not as a tab label.
   */
  public CharSequence getPageTitle(int position)
  {
    switch (position) {
    case 0:
      return context.getString(R.string.current_match_subtitle);
    case 1:
      if (customSubtitle != null)
        return customSubtitle;
      return context.getString(R.string.match_statistics_subtitle);
    default:
      throw new RuntimeException("Invalid index: " + position);
    }
  }
  
  public ScorePageView getScorePage()
  {
    return scorePage;
  }
  
  public void setCustomSubtitle(String customSubtitle)
  {
    this.customSubtitle = customSubtitle;
  }
  
  public StatisticsPageView getStatisticsPage()
  {
    return statisticsPage;
  }
}
