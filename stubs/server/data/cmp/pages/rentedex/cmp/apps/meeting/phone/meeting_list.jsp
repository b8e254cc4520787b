<!DOCTYPE html>
<!-- Stand-in for the office server (stubs/server): a page it hosts for the app's WebViews. -->
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1">
<title>会议</title>
</head>
<body>
<h3 id="title">会议</h3>
<div id="content"></div>
<script>
function param(name) {
  var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
  return m ? decodeURIComponent(m[1]) : "";
}
function show(text) {
  var p = document.createElement("p");
  p.textContent = text;
  document.getElementById("content").appendChild(p);
}
show(param("tabShow") == "1" ? "已开会议" : "待开会议");
function webViewResume() {}
if (window.rentedexMobile) { rentedexMobile.setTitleText("会议"); }
</script>
</body>
</html>
