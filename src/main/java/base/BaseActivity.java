package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the start and onboarding screens.
 */
public class BaseActivity extends AppCompatActivity {
}
