/*
 * Renders a full-screen privacy policy page in Jetpack Compose: a colored top bar with a tappable
 * back icon and title, above a white, vertically scrolling body. The body stacks a centered
 * heading, an update line, six titled sections and a footer. Each section goes through
 * PrivacySection, so spacing and text styles stay the same across them. The only state is the
 * remembered scroll position, and the Context read during composition is handed to the back action
 * when the icon is tapped.
 */
package app.scan

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PrivacyPolicyScreen() {
    // Read during composition because LocalContext is only available inside a composable; the
    // click lambda below uses this captured value.
    val context = LocalContext.current
    // rememberScrollState keeps the scroll offset across recompositions, so the body does not jump
    // back to the top when the screen redraws.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Leaves 24dp of empty space above the top bar; the spacer sits outside the bar, so this
        // band does not take the bar's color.
        Spacer(modifier = Modifier.height(24.dp))
        // 顶部栏
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(Color(0xFF2E3192)),
            contentAlignment = Alignment.TopStart
        ) {
            // Centers the back button and title vertically inside the 56dp bar; the title follows
            // the button directly, with no gap beyond the button's own start padding.
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Back button image with white tint
                Box(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(48.dp)
                        .clickable {
                            // ReturnButtonAction is called with the context and 1, and the value
                            // it returns is invoked at once, so a fresh action is built and run on
                            // each tap.
                            ReturnButtonAction(context, 1)()
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 32dp icon is centered in a 48dp clickable box, so the touch area is
                    // larger than the drawn image; the white tint replaces the drawable's own
                    // colors.
                    Image(
                        painter = painterResource(id = app.scan.R.drawable.fast_return),
                        contentDescription = "返回",
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.Center),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }

                Text(
                    text = "隐私政策",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // 内容区域
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(16.dp)
                .verticalScroll(scrollState),
            contentAlignment = Alignment.TopStart
        ) {
            // In the parent's modifier chain, padding comes before verticalScroll, so the 16dp
            // inset stays fixed while this Column scrolls inside it.
            Column {
                // fillMaxWidth gives the Text the full row, which TextAlign.Center needs; without
                // it the Text would shrink to its content and the centering would have no visible
                // effect.
                Text(
                    text = "隐私政策",
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    color = Color(0xFF2E3192),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = "更新日期：2026年5月1日",
                    modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                    color = Color.Gray,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                // 一、概述
                PrivacySection(
                    title = "一、概述",
                    body = """示例应用（以下简称"本应用"）尊重并保护所有使用服务用户的个人隐私权。
为了给您提供更准确、更有个性化的服务，本应用会按照本隐私权政策的规定
使用和披露您的个人信息。但本应用将以高度的勤勉、审慎义务对待这些信息。
除本隐私权政策另有规定外，在未征得您事先许可的情况下，本应用不会向
任何第三方公开、透露您的个人信息。本应用会不时更新本隐私权政策。
您在同意本应用服务使用协议之时，即视为您已经同意本隐私权政策全部内容。
本隐私权政策属于本应用服务使用协议不可分割的一部分。"""
                )

                // 二、信息收集与使用
                PrivacySection(
                    title = "二、信息收集与使用",
                    body = """1. 当您使用本应用时，我们可能收集以下信息：

（1）设备信息：包括设备型号、操作系统版本、设备标识符等。

（2）位置信息：当您使用位置相关服务时，我们可能获取您的地理位置信息。

（3）使用信息：包括您使用本应用的频率、功能使用情况等。

（4）相机权限：用于扫码功能，我们不会存储您拍摄的照片。

2. 我们使用收集的信息用于：

（1）提供和维护本应用服务。

（2）改进本应用的功能和用户体验。

（3）向您提供个性化的服务和内容。

（4）保障本应用的安全和稳定。"""
                )

                // 三、信息共享与披露
                PrivacySection(
                    title = "三、信息共享与披露",
                    body = """1. 本应用不会向任何无关第三方出售、出租、分享您的个人信息，除非：

（1）事先获得您的明确授权。

（2）根据法律法规的要求或法院的命令。

（3）为了保护本应用、用户或公众的安全。

2. 本应用可能与可信的第三方服务提供商共享非个人身份信息，
这些服务商帮助我们提供和改进服务。"""
                )

                // 四、信息安全
                PrivacySection(
                    title = "四、信息安全",
                    body = """1. 本应用采用业界标准的安全措施保护您的个人信息，包括加密技术、
访问控制等。

2. 尽管我们采取了安全措施，但互联网传输存在固有风险，
我们不能保证您的信息绝对安全。

3. 您有责任保护您的账户密码安全，不要与他人分享密码。"""
                )

                // 五、您的权利
                PrivacySection(
                    title = "五、您的权利",
                    body = """1. 您有权访问、更正或删除您的个人信息。

2. 您可以随时退出本应用并停止使用我们的服务。

3. 如果您对我们的隐私政策有任何疑问，请通过应用内的联系方式与我们联系。"""
                )

                // 六、变更
                PrivacySection(
                    title = "六、变更",
                    body = """本隐私政策可能不时更新。我们会通过应用内通知或其他方式通知您变更内容。
继续使用本应用即表示您接受更新后的隐私政策。"""
                )

                // Unlike the heading and date, this Text has no fillMaxWidth, so TextAlign.Center
                // only centers within the text's own width, and a single short line sits at the
                // start edge.
                Text(
                    text = "© 2026 示例品牌 归示例企业版权所有",
                    modifier = Modifier.padding(top = 32.dp, bottom = 16.dp),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Draws one titled block with 20dp below it as the gap to the next section. The body is shown
 * exactly as passed, so line breaks and blank lines in the raw strings above appear on screen.
 */
@Composable
fun PrivacySection(title: String, body: String) {
    Column(
        modifier = Modifier.padding(bottom = 20.dp)
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 12.dp),
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // A 24sp line height on 14sp text opens up the spacing between wrapped lines of the body
        // paragraphs.
        Text(
            text = body,
            color = Color(0xFF333333),
            fontSize = 14.sp,
            lineHeight = 24.sp
        )
    }
}
