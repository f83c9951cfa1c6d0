package com.aldetro.interactive.pendant

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.pendant3.MenuItemView
import app.pendant3.MenuViewContainer
import com.aldetro.interactive.waitFor
import com.aldetro.interactive.pendant.PetFixture.windows
import com.aldetro.interactive.pendant.widget.BubbleView
import com.aldetro.interactive.pendant.widget.PendantView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// An own sandbox: the app's singletons keep the Application they first saw, so this test must not
// share them with other tests' applications.
@RunWith(RobolectricTestRunner::class)
class PendantTouchTest {
    private fun touch(pet: PendantView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        pet.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun tapOpensMenuAndBubbleMenuOpensHomeDragMovesAndKeepsPosition() {
        val app = RuntimeEnvironment.getApplication()
        val pet = PetFixture.showPet(app)
        // A tap: the click clip plays with one of its bubbles, and the menu opens around the pet.
        touch(pet, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(pet, MotionEvent.ACTION_UP, 50f, 50f)
        later(150)
        val bubble = windows(app).filterIsInstance<BubbleView>().single()
        assertEquals("hello", (0 until bubble.childCount).mapNotNull { bubble.getChildAt(it) as? TextView }.single().text.toString())
        val menu = windows(app).filterIsInstance<MenuViewContainer>().single()
        later(100)
        // Menu "home" opens the app's home page on the small room.
        (0 until menu.childCount).map { menu.getChildAt(it) }.filterIsInstance<MenuItemView>()
            .single { it.menuItem.type == "home" }.performClick()
        val open = waitFor("the home page") { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("aldetro://aldetro.com/main/home?enter_page=page_small_room", open.dataString)

        // A drag moves the pet window and keeps the place it was dropped at.
        later(6000)
        val lp = pet.layoutParams!!
        val from = lp.x to lp.y
        touch(pet, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(pet, MotionEvent.ACTION_MOVE, 0f, -120f)
        touch(pet, MotionEvent.ACTION_MOVE, -40f, -150f)
        touch(pet, MotionEvent.ACTION_UP, -40f, -150f)
        later(100)
        assertNotEquals(from, lp.x to lp.y)
        val saved = app.getSharedPreferences("pendant_prefs", 0).getString("KEY_PENDANT_VIEW_DATA", null)
        assertEquals("{\"x\":${lp.x},\"y\":${lp.y}}", saved)
    }
}
