/*
 * Robolectric tests of the cooperation-team screen. Each opens it through openEntry with a phone
 * and an entry label, then checks how teams, join appeals or a promoter show and what ending a
 * cooperation changes on the fake server.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsatro.runfast.R;
import com.velvefen.AppTestBase;
import com.velvefen.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TeamTest extends AppTestBase {

    /**
     * Waits until the latest dialog is an AlertDialog with this title, then presses its positive
     * button. Called once per dialog in a chain, it waits past the earlier one by title.
     */
    private static void confirm(String title) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void endingACooperationAsksToLogInAgain() throws Exception {
        CooperationTeamActivity teams = openEntry("13800000001", "合作团队", CooperationTeamActivity.class);
        RecyclerView list = teams.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("城北配送", rowText(list, 0, R.id.tv_name));
        assertEquals("4001000002", rowText(list, 1, R.id.tv_tel));

        // Ending the first team's cooperation takes two dialogs. Success clears the token and
        // sends the merchant to login, and the server moves the merchant to the remaining team,
        // south, leaving one row.
        row(list, 0, R.id.btn_dismiss_cooperation).performClick();
        confirm("解除合作");
        confirm("解除成功");
        waitUntil(teams::isFinishing);
        assertEquals("", SharedPreferenceUtil.getString("token"));
        next(teams, LoginActivity.class);
        assertEquals("south", server.auth.merchants().getJSONObject(0).getString("team_id"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void endingTheLastCooperationLeavesTheMerchantWithoutATeam() throws Exception {
        CooperationTeamActivity teams = openEntry("13800000002@north", "合作团队", CooperationTeamActivity.class);
        RecyclerView list = teams.findViewById(R.id.recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Ending the only cooperation keeps the screen open: the empty view shows, the list hides,
        // and the server sets team_id to "0".
        row(list, 0, R.id.btn_dismiss_cooperation).performClick();
        confirm("解除合作");
        waitUntil(() -> teams.findViewById(R.id.ll_no_tuandui_oem).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("0", server.auth.merchants().getJSONObject(1).getString("team_id"));
    }

    @Test
    public void merchantWithoutATeamSeesItsJoinAppeals() throws Exception {
        CooperationTeamActivity teams = openEntry("13800000005", "合作团队", CooperationTeamActivity.class);
        RecyclerView list = teams.findViewById(R.id.recycler_view);
        // This merchant has no team, so the rows are join appeals, one pending and one refused,
        // shown under the notice and without a dismiss button.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("系统已提交您的入驻申请，待团队审核通过后方可达成合作", text(teams, R.id.tv_notice));
        assertEquals("审核中", rowText(list, 0, R.id.tv_status));
        assertEquals("被拒绝", rowText(list, 1, R.id.tv_status));
        assertEquals(View.GONE, row(list, 0, R.id.btn_dismiss_cooperation).getVisibility());
    }

    @Test
    public void merchantBroughtByAPromoterSeesThePromoter() throws Exception {
        // A merchant brought by a promoter gets NoTeamSpreadActivity, which names the promoter and
        // a number to call.
        NoTeamSpreadActivity spread = openEntry("13800000004", "合作团队", NoTeamSpreadActivity.class);
        assertEquals("恭喜您已注册成为【王推广】的商户！", text(spread, R.id.tv_spread_name));
        assertEquals("等待审核过程中，如有疑问请致电13500000001", text(spread, R.id.tv_spread_tel));
    }
}
