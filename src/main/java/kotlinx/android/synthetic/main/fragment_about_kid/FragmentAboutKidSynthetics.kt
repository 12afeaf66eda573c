// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout fragment_about_kid (imported as kotlinx.android.synthetic.main.fragment_about_kid.*).
package kotlinx.android.synthetic.main.fragment_about_kid

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.privilix.privilix.R

/**
 * Every getter goes through requireView(), which throws IllegalStateException when the fragment
 * has no view, that is before onCreateView returns one or after onDestroyView; a callback that
 * outlives the view fails there.
 */
val Fragment.about_kid_main_container: ConstraintLayout get() = requireView().findViewById(R.id.about_kid_main_container)
val Fragment.back_iv: ImageView get() = requireView().findViewById(R.id.back_iv)
val Fragment.birth_date_et: TextInputEditText get() = requireView().findViewById(R.id.birth_date_et)
val Fragment.close_iv: ImageView get() = requireView().findViewById(R.id.close_iv)
val Fragment.diseases_et: TextInputEditText get() = requireView().findViewById(R.id.diseases_et)
val Fragment.diseases_til: TextInputLayout get() = requireView().findViewById(R.id.diseases_til)
val Fragment.name_et: TextInputEditText get() = requireView().findViewById(R.id.name_et)
/**
 * remove_kid_ibtn is an ImageButton and save_btn a Button; the declared types become casts on the
 * returned views, so a layout that changes either class breaks on first read.
 */
val Fragment.remove_kid_ibtn: ImageButton get() = requireView().findViewById(R.id.remove_kid_ibtn)
val Fragment.save_btn: Button get() = requireView().findViewById(R.id.save_btn)
val Fragment.sex_rg: RadioGroup get() = requireView().findViewById(R.id.sex_rg)
