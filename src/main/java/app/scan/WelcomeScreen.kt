/*
 * Shows the welcome page on a vertical blue-to-cyan gradient, with a logo, a title, a privacy
 * agreement row, a start button and a version badge at the bottom. A local agreed flag is changed
 * only through the checkbox and gates the start button, so onAction runs only after the user ticks
 * the box. Tapping the agreement text builds an action from ReturnButtonAction with the context
 * and 3 and calls it at once.
 */
package app.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable

@Composable
fun WelcomeScreen(version: String, onAction: () -> Unit) {
    val gradient = Brush.verticalGradient(listOf(Color(0xFF2E3192), Color(0xFF1BFFFF)))
    val context = LocalContext.current
    // remember keeps the flag across recompositions but not across configuration changes or
    // leaving the screen, so the box starts unticked each time the screen enters composition.
    var agreed by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gradient)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one below have equal weights, so they split the free height and
            // centre the block from the logo to the button.
            Spacer(Modifier.weight(1f))

            // The image is looked up by a raw resource id instead of an R reference and is drawn
            // at 120 dp.
            Image(
                painter = painterResource(2131558404),
                contentDescription = "易扫管家",
                modifier = Modifier.size(120.dp)
            )

            Text(
                text = "易扫管家",
                modifier = Modifier.padding(top = 24.dp),
                style = MaterialTheme.typography.headlineLarge.copy(
                    color = Color.White,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            Text(
                text = "一站式扫码管理平台",
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 16.sp
                )
            )

            // The row spans the full width, so the checkbox and text start at the column's left
            // padding edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox is the only place that writes agreed; its white-based colours keep
                // it readable on the gradient.
                Checkbox(
                    checked = agreed,
                    onCheckedChange = { agreed = it },
                    modifier = Modifier.padding(end = 8.dp),
                    colors = CheckboxDefaults.colors(
                        checkedColor = Color.White,
                        uncheckedColor = Color.White.copy(alpha = 0.6f),
                        checkmarkColor = Color(0xFF2E3192)
                    )
                )

                // Only the bracketed title is underlined and forced to solid white; the prefix
                // takes the Text's 0.9-alpha white.
                val agreementText = buildAnnotatedString {
                    append("我已阅读并同意")
                    withStyle(SpanStyle(color = Color.White, textDecoration = TextDecoration.Underline)) {
                        append("《隐私政策》")
                    }
                }

                // The click handler covers the whole text, including the prefix, not just the
                // underlined title.
                Text(
                    text = agreementText,
                    modifier = Modifier.clickable { ReturnButtonAction(context, 3)() },
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 14.sp
                )
            }

            // enabled blocks taps while the box is unticked, and onClick checks agreed again
            // before calling onAction; StartButtonLabel supplies the label content.
            Button(
                onClick = { if (agreed) onAction() },
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                enabled = agreed,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (agreed) Color.White else Color.White.copy(alpha = 0.5f),
                    contentColor = if (agreed) Color(0xFF2E3192) else Color(0xFF2E3192).copy(alpha = 0.5f)
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 8.dp,
                    pressedElevation = 12.dp
                ),
                content = StartButtonLabel
            )

            // This second spacer takes the other half of the leftover height, which pushes the
            // version badge to the bottom edge.
            Spacer(Modifier.weight(1f))

            // Padding placed before background leaves a 24 dp gap under the pill, while padding
            // placed after it sets the pill's inner spacing.
            Box(
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .background(Color.White.copy(alpha = 0.25f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The version string is shown exactly as passed in, after a fixed prefix.
                Text(
                    text = "当前版本 $version",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
